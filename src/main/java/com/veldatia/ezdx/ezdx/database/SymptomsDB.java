/*
 * Holds one symptom entry as plain data: the row id and symptom id, the patient, user, facility
 * and center it belongs to, and clinical details such as onset, severity, progress, duration and
 * aggravating or relieving factors. It also carries two timestamps and two boolean flags. There is
 * no logic. The twenty-argument constructor fills every field at once, while the empty one leaves
 * references null and primitives at false or 0 for field-by-field setup or for Jackson, which
 * skips JSON properties this class does not have.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One symptom record of the former SYMPTOMS_DB table (schema v9 to v12; the v13 upgrade drops it,
 * a fresh install still creates it). Nothing reads or writes it now.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SymptomsDB {

    /**
     * Boxed Long so an object not yet stored can have no id at all.
     */
    private Long id;
    /**
     * The field starts with an upper-case S, but its accessors are getSymptomsId and
     * setSymptomsId, so accessor-based mapping sees a property named symptomsId.
     */
    private String SymptomsId;
    private String patientId;
    private String userId;
    private String facilityId;
    private String centerId;
    private String symptomName;
    /**
     * Primitive, so it cannot be null and is false until set; the same holds for sync and update.
     */
    private boolean chiefComplaint;
    private String technicalTerm;
    private String onsetMode;
    private String illnessSeverity;
    private String illnessProgress;
    /**
     * An int, so an unset duration reads as 0, which cannot be told apart from a real 0.
     */
    private int illnessDuration;
    private String aggravatingFactors;
    private String relievingFactors;
    private Date createTime;
    private Date updateTime;
    /**
     * Plain text as far as this class goes; any structure inside it is up to the code that writes
     * and reads it.
     */
    private String customBlob;
    private boolean sync;
    private boolean update;

    /**
     * Arguments follow the column order of SymptomsDBDao.Properties, which readEntity relies on.
     */
    public SymptomsDB(Long id, String SymptomsId, String patientId, String userId, String facilityId, String centerId,
            String symptomName, boolean chiefComplaint, String technicalTerm, String onsetMode, String illnessSeverity,
            String illnessProgress, int illnessDuration, String aggravatingFactors, String relievingFactors,
            Date createTime, Date updateTime, String customBlob, boolean sync, boolean update) {
        // Copies all twenty arguments in order with no checks, so nulls pass straight into the
        // reference fields.
        this.id = id;
        this.SymptomsId = SymptomsId;
        this.patientId = patientId;
        this.userId = userId;
        this.facilityId = facilityId;
        this.centerId = centerId;
        this.symptomName = symptomName;
        this.chiefComplaint = chiefComplaint;
        this.technicalTerm = technicalTerm;
        this.onsetMode = onsetMode;
        this.illnessSeverity = illnessSeverity;
        this.illnessProgress = illnessProgress;
        this.illnessDuration = illnessDuration;
        this.aggravatingFactors = aggravatingFactors;
        this.relievingFactors = relievingFactors;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.customBlob = customBlob;
        this.sync = sync;
        this.update = update;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public SymptomsDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSymptomsId() {
        return SymptomsId;
    }

    public void setSymptomsId(String SymptomsId) {
        this.SymptomsId = SymptomsId;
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

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    /**
     * Named get rather than is; bean tooling such as Jackson still reads it as the chiefComplaint
     * property.
     */
    public boolean getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(boolean chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public String getTechnicalTerm() {
        return technicalTerm;
    }

    public void setTechnicalTerm(String technicalTerm) {
        this.technicalTerm = technicalTerm;
    }

    public String getOnsetMode() {
        return onsetMode;
    }

    public void setOnsetMode(String onsetMode) {
        this.onsetMode = onsetMode;
    }

    public String getIllnessSeverity() {
        return illnessSeverity;
    }

    public void setIllnessSeverity(String illnessSeverity) {
        this.illnessSeverity = illnessSeverity;
    }

    public String getIllnessProgress() {
        return illnessProgress;
    }

    public void setIllnessProgress(String illnessProgress) {
        this.illnessProgress = illnessProgress;
    }

    public int getIllnessDuration() {
        return illnessDuration;
    }

    public void setIllnessDuration(int illnessDuration) {
        this.illnessDuration = illnessDuration;
    }

    public String getAggravatingFactors() {
        return aggravatingFactors;
    }

    public void setAggravatingFactors(String aggravatingFactors) {
        this.aggravatingFactors = aggravatingFactors;
    }

    public String getRelievingFactors() {
        return relievingFactors;
    }

    public void setRelievingFactors(String relievingFactors) {
        this.relievingFactors = relievingFactors;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this object;
     * setCreateTime likewise keeps the caller's instance.
     */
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

    public boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean getUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

}
