/*
 * Holds one symptom report as a mutable bean that Jackson reads and writes through its getters and
 * setters, so each JSON property name follows the accessor name, e.g. current_past_condition.
 * Field initialisers run before any setter, so a report built by code or by Jackson starts with
 * empty lists, an empty map, a random id and the current time. JSON values then overwrite only the
 * properties they contain. Getters hand out the live lists and map, so a caller that adds to them
 * changes the report itself.
 */
package com.veldatia.ezdx.ezdx.test.symptom.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.utils.SymptomStatusDeserializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A symptom (HC360) consultation of a patient: the symptoms, history and medication the health
 * worker entered, the device tests (healthcubetests) and lab tests (externaltests) suggested for
 * it, the barcodes given to the lab samples (externalTestMap: test name to barcode) and where the
 * report stands (status). A new report gets a random symptomId and is created now; JSON replaces
 * both when a stored report is read. The status is read leniently: an unknown value becomes
 * Status.UNKNOWN. Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SymptomReport {

    /**
     * A value is drawn for every instance, including those Jackson builds, so a JSON document
     * without symptomId keeps this random one.
     */
    private String symptomId = UUID.randomUUID().toString();
    private String patientId;
    private String patientName;
    private String patientMRN;
    /**
     * Primitive, so a missing age reads as 0 rather than null.
     */
    private int age;
    private Gender gender;
    private String userId;
    private String facilityId;
    private String centerId;
    /**
     * Starts empty rather than null, but a JSON null or a setter call with null replaces it with
     * null, as for the other lists and the map.
     */
    private List<String> symptomName = new ArrayList<>();
    private List<String> current_past_condition = new ArrayList<>();
    private List<String> pastMedications = new ArrayList<>();
    private List<String> healthcubetests = new ArrayList<>();
    private List<String> externaltests = new ArrayList<>();
    private Map<String, String> externalTestMap = new HashMap<>();
    /**
     * No default: stays null until set, so readers of getStatus must allow for null.
     */
    private Status status;
    private Date createTime = new Date();
    /**
     * Points at the same Date object as createTime, so calling setTime on one changes both until
     * either setter swaps in another object. If JSON gives createTime but no updateTime,
     * updateTime keeps the construction time, not the JSON one.
     */
    private Date updateTime = createTime;

    public String getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(String symptomId) {
        this.symptomId = symptomId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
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

    /**
     * Returns the live list, not a copy, so callers that add symptoms change this report directly.
     */
    public List<String> getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(List<String> symptomName) {
        this.symptomName = symptomName;
    }

    public List<String> getCurrent_past_condition() {
        return current_past_condition;
    }

    public void setCurrent_past_condition(List<String> current_past_condition) {
        this.current_past_condition = current_past_condition;
    }

    public List<String> getPastMedications() {
        return pastMedications;
    }

    public void setPastMedications(List<String> pastMedications) {
        this.pastMedications = pastMedications;
    }

    public List<String> getHealthcubetests() {
        return healthcubetests;
    }

    public void setHealthcubetests(List<String> healthcubetests) {
        this.healthcubetests = healthcubetests;
    }

    public List<String> getExternaltests() {
        return externaltests;
    }

    public void setExternaltests(List<String> externaltests) {
        this.externaltests = externaltests;
    }

    public Map<String, String> getExternalTestMap() {
        return externalTestMap;
    }

    public void setExternalTestMap(Map<String, String> externalTestMap) {
        // Stores the caller's map itself, so later changes the caller makes to it show up here.
        this.externalTestMap = externalTestMap;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The custom deserializer applies only when JSON is read; writing goes through getStatus with
     * no custom serializer.
     */
    @JsonDeserialize(using = SymptomStatusDeserializer.class)
    public void setStatus(Status status) {
        this.status = status;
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
