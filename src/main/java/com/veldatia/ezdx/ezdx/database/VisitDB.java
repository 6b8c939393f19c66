/*
 * Plain data holder for one visit row. VisitDBDao reads and writes it in its column order:
 * readEntity builds it through the full constructor, and bindValues reads it back through the
 * getters. Jackson can also build or read it, and ignoreUnknown lets extra JSON keys pass without
 * error. The boolean flags are primitives, so a VisitDB made with the no-arg constructor starts
 * with both as false.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One stored visit. customBlob holds the whole Visit as JSON; status is String.valueOf(VisitStatus).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisitDB {

    /**
     * Null until the row is inserted, after which VisitDBDao.updateKeyAfterInsert sets it to the
     * SQLite row id.
     */
    private Long id;
    /**
     * Must be set before the row is stored, since the VISIT_ID column is NOT NULL UNIQUE.
     */
    private String visitId;
    private String patientId;
    private String userId;
    private String centerId;
    private String status;
    /**
     * Stored as 1 or 0 in a NOT NULL column; the primitive type means it can never be absent.
     */
    private boolean sync;
    /**
     * Both timestamps may be null; when present they are stored as epoch milliseconds.
     */
    private Date createTime;
    private Date updateTime;
    private String customBlob;
    /**
     * Like sync, kept as 1 or 0 in a NOT NULL column, so no null state exists.
     */
    private boolean isDisAgreed;
    private String symptomId;

    /**
     * Arguments follow the column order of VisitDBDao.Properties, which readEntity relies on.
     */
    public VisitDB(Long id, String visitId, String patientId, String userId, String centerId, String status, boolean sync,
            Date createTime, Date updateTime, String customBlob, boolean isDisAgreed, String symptomId) {
        this.id = id;
        this.visitId = visitId;
        this.patientId = patientId;
        this.userId = userId;
        this.centerId = centerId;
        this.status = status;
        this.sync = sync;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.customBlob = customBlob;
        this.isDisAgreed = isDisAgreed;
        this.symptomId = symptomId;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public VisitDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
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

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * VisitDBDao reads the flag through this getter name, so renaming it means changing both
     * bindValues overloads.
     */
    public boolean getSync() {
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

    public boolean getIsDisAgreed() {
        return isDisAgreed;
    }

    public void setIsDisAgreed(boolean isDisAgreed) {
        this.isDisAgreed = isDisAgreed;
    }

    public String getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(String symptomId) {
        this.symptomId = symptomId;
    }

}
