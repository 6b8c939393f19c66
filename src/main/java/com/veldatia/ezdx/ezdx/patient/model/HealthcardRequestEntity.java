package com.veldatia.ezdx.ezdx.patient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the health-card PDF request: the patients whose cards are printed and the operator who
 * asked for them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HealthcardRequestEntity {

    private List<String> patientIds = new ArrayList<>();
    private String operatorId;
    private String operatorName;

    public List<String> getPatientIds() {
        return patientIds;
    }

    public void setPatientIds(List<String> patientIds) {
        this.patientIds = patientIds;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
