package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One user-defined test panel. testList holds the test ids as JSON, customBlob the whole Panel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PanelDB {

    private Long id;
    private String panelId;
    private String title;
    private String testList;
    private String customBlob;

    /**
     * Arguments follow the column order of PanelDBDao.Properties, which readEntity relies on.
     */
    public PanelDB(Long id, String panelId, String title, String testList, String customBlob) {
        this.id = id;
        this.panelId = panelId;
        this.title = title;
        this.testList = testList;
        this.customBlob = customBlob;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public PanelDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTestList() {
        return testList;
    }

    public void setTestList(String testList) {
        this.testList = testList;
    }

    public String getCustomBlob() {
        return customBlob;
    }

    public void setCustomBlob(String customBlob) {
        this.customBlob = customBlob;
    }

}
