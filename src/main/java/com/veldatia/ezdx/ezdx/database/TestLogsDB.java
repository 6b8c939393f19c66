package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One log record of a test run, waiting for upload. customBlob holds the TestLogs JSON that is
 * posted; isSync turns true once the server has taken it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestLogsDB {

    private Long id;
    private String testId;
    private String visitId;
    private Date createTime;
    private String customBlob;
    private boolean isSync;

    /**
     * Arguments follow the column order of TestLogsDBDao.Properties, which readEntity relies on.
     */
    public TestLogsDB(Long id, String testId, String visitId, Date createTime, String customBlob, boolean isSync) {
        this.id = id;
        this.testId = testId;
        this.visitId = visitId;
        this.createTime = createTime;
        this.customBlob = customBlob;
        this.isSync = isSync;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public TestLogsDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCustomBlob() {
        return customBlob;
    }

    public void setCustomBlob(String customBlob) {
        this.customBlob = customBlob;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

}
