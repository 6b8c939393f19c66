package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Maps one symptom to the tests it suggests. testList holds the test names as a JSON string list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SymptomToTestDB {

    private Long id;
    private String symptomId;
    private String symptomName;
    private String testList;
    private Date createTime;
    private Date updateTime;

    /**
     * Arguments follow the column order of SymptomToTestDBDao.Properties, which readEntity relies on.
     */
    public SymptomToTestDB(Long id, String symptomId, String symptomName, String testList, Date createTime, Date updateTime) {
        this.id = id;
        this.symptomId = symptomId;
        this.symptomName = symptomName;
        this.testList = testList;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public SymptomToTestDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(String symptomId) {
        this.symptomId = symptomId;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    public String getTestList() {
        return testList;
    }

    public void setTestList(String testList) {
        this.testList = testList;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
