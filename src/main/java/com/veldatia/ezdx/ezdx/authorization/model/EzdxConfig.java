/*
 * Holds one facility's configuration as a plain bean that Jackson fills from JSON and Java
 * serialization can store. It covers the language, the mapped tests and their units and ranges,
 * the mandatory registration fields and their labels, the config type, the timestamps and two
 * customisation flags. Every accessor only reads or writes its field, so a field unset in the JSON
 * stays null, or false for the flags.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * JSON properties with no matching field are skipped instead of making deserialization throw.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EzdxConfig implements Serializable{

    private String id, facilityId;
    private Language language;
    /**
     * Tests are named here as plain strings, while testUnitMapping and testRanges hold structured
     * entries per test.
     */
    private List<String> testsMapped;
    private List<TestUnitMapping> testUnitMapping;
    private List<TestRanges> testRanges;
    private List<RegistrationFields> mandatoryFields;
    /**
     * Keys are RegistrationFields constants, written in JSON by their enum names, such as "EMAIL".
     */
    private Map<RegistrationFields, String> fieldLabels;
    private ConfigType configType;
    /**
     * Both timestamps are stored as received, with no check that updateTime is after createTime.
     */
    private Date createTime, updateTime;
    /**
     * Both flags default to false when absent from the JSON.
     */
    private boolean customLogo, customRanges;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * The stored list itself is returned, so a caller that changes it changes this configuration.
     */
    public List<String> getTestsMapped() {
        return testsMapped;
    }

    public void setTestsMapped(List<String> testsMapped) {
        this.testsMapped = testsMapped;
    }

    public List<TestUnitMapping> getTestUnitMapping() {
        return testUnitMapping;
    }

    public void setTestUnitMapping(List<TestUnitMapping> testUnitMapping) {
        this.testUnitMapping = testUnitMapping;
    }

    public List<TestRanges> getTestRanges() {
        return testRanges;
    }

    public void setTestRanges(List<TestRanges> testRanges) {
        this.testRanges = testRanges;
    }

    public List<RegistrationFields> getMandatoryFields() {
        return mandatoryFields;
    }

    public void setMandatoryFields(List<RegistrationFields> mandatoryFields) {
        this.mandatoryFields = mandatoryFields;
    }

    public Map<RegistrationFields, String> getFieldLabels() {
        return fieldLabels;
    }

    public void setFieldLabels(Map<RegistrationFields, String> fieldLabels) {
        this.fieldLabels = fieldLabels;
    }

    public ConfigType getConfigType() {
        return configType;
    }

    public void setConfigType(ConfigType configType) {
        this.configType = configType;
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

    /**
     * The "is" prefix still maps to the JSON property customLogo.
     */
    public boolean isCustomLogo() {
        return customLogo;
    }

    public void setCustomLogo(boolean customLogo) {
        this.customLogo = customLogo;
    }

    public boolean isCustomRanges() {
        return customRanges;
    }

    public void setCustomRanges(boolean customRanges) {
        this.customRanges = customRanges;
    }
}
