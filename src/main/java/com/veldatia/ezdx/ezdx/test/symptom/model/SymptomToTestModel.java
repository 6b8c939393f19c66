package com.veldatia.ezdx.ezdx.test.symptom.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A symptom chosen on the symptom screen and the tests suggested for it (from SYMPTOM_TO_TEST_DB).
 * Two models are equal when their symptom names are equal, so a chip can be removed from the list
 * by a model that carries only the name.
 */
public class SymptomToTestModel {

    private String symptom_id;
    private String symptom_name;
    private List<String> tests = new ArrayList<>();
    private Date createTime;
    private Date updateTime;

    public SymptomToTestModel() {
    }

    public SymptomToTestModel(String symptomId, String symptomName, List<String> tests, Date createTime, Date updateTime) {
        this.symptom_id = symptomId;
        this.symptom_name = symptomName;
        this.tests = tests;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public String getSymptom_id() {
        return symptom_id;
    }

    public void setSymptom_id(String symptom_id) {
        this.symptom_id = symptom_id;
    }

    public String getSymptom_name() {
        return symptom_name;
    }

    public void setSymptom_name(String symptom_name) {
        this.symptom_name = symptom_name;
    }

    public List<String> getTests() {
        return tests;
    }

    public void setTests(List<String> tests) {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SymptomToTestModel)) return false;
        String other = ((SymptomToTestModel) o).symptom_name;
        return symptom_name != null ? symptom_name.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return symptom_name != null ? symptom_name.hashCode() : 0;
    }
}
