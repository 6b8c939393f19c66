/*
 * Holds one patient visit as a serializable data record: identifiers tying it to a patient, user,
 * organization, center and symptom, a list of Test results, timestamps, an OPEN/CLOSED status and
 * sync flags. The no-argument constructor gives each instance a fresh random id and stamps the
 * Android version, an app version string and a tablet description, so a visit carries the device
 * it was made on. Callers fill everything else through setters, and a stored visit's id replaces
 * the generated one through setId.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.CommonFunc;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Unknown JSON properties are skipped when Jackson reads a Visit, so extra fields in incoming data
 * do not make deserialization fail.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Visit implements Serializable {
    /**
     * A fixed serialVersionUID stops Java deserialization of already serialized visits from
     * failing on a recomputed class UID.
     */
    private static final long serialVersionUID = 8906953704846035275L;
    /**
     * A new random UUID is drawn for every instance, including ones built only to be filled from
     * stored data, where setId then overwrites it.
     */
    private String id = UUID.randomUUID().toString();
    private Date syncTime;
    private String patientId;
    private String userId;

    public String getMothercareVisitId() {
        return mothercareVisitId;
    }

    public void setMothercareVisitId(String mothercareVisitId) {
        this.mothercareVisitId = mothercareVisitId;
    }

    private String mothercareVisitId;
    private String symptomId;

    public String getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(String symptomId) {
        this.symptomId = symptomId;
    }

    private String organizationId;
    private String centerId;
    private List<Test> tests;
    private Date createTime;
    private Date updateTime;
    private VisitStatus status;
    boolean syncState;

    public boolean isSyncState() {
        return syncState;
    }

    public void setSyncState(boolean syncState) {
        this.syncState = syncState;
    }

    boolean rejected;

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    /**
     * Transient, so Java serialization drops it and a deserialized Visit reads false here; the
     * same holds for isDisAgreed below.
     */
    transient boolean isIpanPatient;

    public boolean isIpanPatient() {
        return isIpanPatient;
    }

    public void setIpanPatient(boolean ipanPatient) {
        isIpanPatient = ipanPatient;
    }

    transient boolean isDisAgreed;

    public boolean isDisAgreed() {
        return isDisAgreed;
    }

    public void setDisAgreed(boolean disAgreed) {
        isDisAgreed = disAgreed;
    }

    private String centerName;

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    /**
     * Any exception while reading device information is swallowed, so construction still succeeds
     * and the metadata fields not yet assigned stay null.
     */
    public Visit() {
        try {
            androidVersion = CommonFunc.getAndroidVersion();
            ezdxAppVersion = "3.0.29-demo";
            // Joins Build.BRAND, Build.PRODUCT and Build.MODEL with single spaces, so three values
            // a, b and c give "a b c".
            tabletInfo = Build.BRAND + " " + Build.PRODUCT + " " + Build.MODEL;
        } catch (Exception e) {

        }
    }

    public String getTabletInfo() {
        return tabletInfo;
    }

    public void setTabletInfo(String tabletInfo) {
        this.tabletInfo = tabletInfo;
    }

    public String getEzdxAppVersion() {
        return ezdxAppVersion;
    }

    public void setEzdxAppVersion(String ezdxAppVersion) {
        this.ezdxAppVersion = ezdxAppVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * These fields have no initializers, so the values set in the constructor are not overwritten
     * even though the declarations come later in the source.
     */
    private String tabletInfo;
    private String ezdxAppVersion;
    private String androidVersion;


    public String getId() {
        return id;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public List<Test> getTests() {
        return tests;
    }

    /**
     * Empties the existing list in place, so any other holder of the same list reference sees it
     * emptied too; a null or empty list is left as it is.
     */
    public void clearTests() {
        if (tests != null && tests.size() > 0) tests.clear();
    }

    public void setTests(List<Test> tests) {
        this.tests = tests;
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

    public VisitStatus getStatus() {
        return status;
    }

    public void setStatus(VisitStatus status) {
        this.status = status;
    }
}
