/*
 * Holds one row of the SYMPTOM_REPORT_DB table as a plain bean that SymptomReportDBDao fills
 * through the full constructor when it reads a cursor and reads through the getters when it binds
 * statements. sync is a primitive boolean, so unlike the other fields it is never null and starts
 * as false when the no-arg constructor is used. symptomsId has to be set before a row is written,
 * because its column is NOT NULL and the DAO binds it without a check. The ignoreUnknown
 * annotation lets Jackson accept JSON with extra keys.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One symptom report. symptomName and hcTests hold JSON string lists, status is
 * String.valueOf(Status), customBlob the whole SymptomReport.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SymptomReportDB {

    /**
     * Null until insert; SymptomReportDBDao.updateKeyAfterInsert then stores the row id SQLite
     * assigned, and hasKey tests whether it is non-null.
     */
    private Long id;
    /**
     * Must be non-null whenever the report is saved; the DAO binds it with no null check into a
     * column that is NOT NULL and UNIQUE.
     */
    private String symptomsId;
    private String centerId;
    private String facilityId;
    private String patientId;
    private String userId;
    private String patientName;
    private String patientMRN;
    private String symptomName;
    private String hcTests;
    private String status;
    /**
     * Stored as 1 or 0 and never null. A report built with the no-arg constructor stays false
     * until setSync(true) is called.
     */
    private boolean sync;
    /**
     * Stored by the DAO as getTime() milliseconds and read back with new Date(long); the same
     * applies to updateTime.
     */
    private Date createTime;
    private Date updateTime;
    private String customBlob;

    /**
     * Arguments follow the column order of SymptomReportDBDao.Properties, which readEntity relies on.
     */
    public SymptomReportDB(Long id, String symptomsId, String centerId, String facilityId, String patientId, String userId,
            String patientName, String patientMRN, String symptomName, String hcTests, String status, boolean sync,
            Date createTime, Date updateTime, String customBlob) {
        // Plain assignments with no checks, so a null symptomsId passed here is only rejected
        // later, when the DAO binds it.
        this.id = id;
        this.symptomsId = symptomsId;
        this.centerId = centerId;
        this.facilityId = facilityId;
        this.patientId = patientId;
        this.userId = userId;
        this.patientName = patientName;
        this.patientMRN = patientMRN;
        this.symptomName = symptomName;
        this.hcTests = hcTests;
        this.status = status;
        this.sync = sync;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.customBlob = customBlob;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public SymptomReportDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSymptomsId() {
        return symptomsId;
    }

    public void setSymptomsId(String symptomsId) {
        this.symptomsId = symptomsId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientMRN() {
        return patientMRN;
    }

    public void setPatientMRN(String patientMRN) {
        this.patientMRN = patientMRN;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    public String getHcTests() {
        return hcTests;
    }

    public void setHcTests(String hcTests) {
        this.hcTests = hcTests;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getSync() {
        // Named getSync rather than isSync, and the DAO calls it by this name when it binds
        // parameter 12.
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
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

    public String getCustomBlob() {
        return customBlob;
    }

    public void setCustomBlob(String customBlob) {
        this.customBlob = customBlob;
    }

}
