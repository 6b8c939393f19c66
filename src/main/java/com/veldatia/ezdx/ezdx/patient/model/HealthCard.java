package com.veldatia.ezdx.ezdx.patient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One printing of a patient's health card: who printed it and when. Kept in the patient's print
 * history. It builds on the (empty, Serializable) PrintHealthCardInfo so it can travel inside a
 * Patient extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HealthCard extends PrintHealthCardInfo {

    private static final long serialVersionUID = 1L;

    private String operatorId;
    private String operatorName;
    private Date timeofPrinting;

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

    public Date getTimeofPrinting() {
        return timeofPrinting;
    }

    public void setTimeofPrinting(Date timeofPrinting) {
        this.timeofPrinting = timeofPrinting;
    }
}
