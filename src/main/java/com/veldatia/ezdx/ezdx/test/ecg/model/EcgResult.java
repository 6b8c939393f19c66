/*
 * Plain holder for one ECG analysis: five measurements as Double wrappers, so each can be null
 * when not set, plus free-text interpretation, filled through the all-argument constructor or the
 * setters.
 */
package com.veldatia.ezdx.ezdx.test.ecg.model;

public class EcgResult {
    Double heartRate;
    Double prInterval;
    Double qtInterval;
    Double pDuration;
    Double qrsDuration;
    Double tDuration;
    String interpretation;

    public EcgResult() {
    }

    /**
     * The arguments are heart rate, PR, QT, P duration, QRS and T duration, followed by the
     * interpretation. Six of the seven are Double, so a call with two of them swapped still
     * compiles and stores them in the wrong fields.
     */
    public EcgResult(Double heartRate, Double prInterval, Double qtInterval, Double pDuration, Double qrsDuration, Double tDuration, String interpretation) {
        this.heartRate = heartRate;
        this.prInterval = prInterval;
        this.qtInterval = qtInterval;
        this.pDuration = pDuration;
        this.qrsDuration = qrsDuration;
        this.tDuration = tDuration;
        this.interpretation = interpretation;
    }

    public Double getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Double heartRate) {
        this.heartRate = heartRate;
    }

    public Double getPrInterval() {
        return prInterval;
    }

    public void setPrInterval(Double prInterval) {
        this.prInterval = prInterval;
    }

    public Double getQtInterval() {
        return qtInterval;
    }

    public void setQtInterval(Double qtInterval) {
        this.qtInterval = qtInterval;
    }

    public Double getpDuration() {
        return pDuration;
    }

    public void setpDuration(Double pDuration) {
        this.pDuration = pDuration;
    }

    public Double getQrsDuration() {
        return qrsDuration;
    }

    public void setQrsDuration(Double qrsDuration) {
        this.qrsDuration = qrsDuration;
    }

    /**
     * The lower-case t after "get" and "set" follows the field name tDuration, as getpDuration
     * does for pDuration.
     */
    public Double gettDuration() {
        return tDuration;
    }

    public void settDuration(Double tDuration) {
        this.tDuration = tDuration;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }
}
