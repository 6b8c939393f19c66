package com.veldatia.ezdx.ezdx.visit.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;
import com.veldatia.ezdx.ezdx.patient.model.Gender;

import java.io.Serializable;
import java.util.Date;

/**
 * Patient details and measurements of one ECG recording, as printed on the ECG report. It is passed
 * between the ECG screens as a Serializable extra and stored inside the EcgTest JSON. The interval
 * values are in milliseconds and the heart rate in beats per minute; a value the analysis did not
 * give stays 0. Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EcgData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String patientId;
    private String MRN;
    private String name;
    private Date dateOfBirth;
    private Gender gender;
    private String height;
    private String weight;
    private Date recorded;
    private String device;
    private AddressInfo location;
    private int heartRate;
    private int pDuration;
    private int prInterval;
    private int qrsDuration;
    private int qtInterval;
    private String comments;
    private byte[] rawData;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getMRN() {
        return MRN;
    }

    public void setMRN(String MRN) {
        this.MRN = MRN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Date getRecorded() {
        return recorded;
    }

    public void setRecorded(Date recorded) {
        this.recorded = recorded;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Where the patient lives (the patient's address); the report prints its city.
     */
    public AddressInfo getLocation() {
        return location;
    }

    public void setLocation(AddressInfo location) {
        this.location = location;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getpDuration() {
        return pDuration;
    }

    public void setpDuration(int pDuration) {
        this.pDuration = pDuration;
    }

    public int getPrInterval() {
        return prInterval;
    }

    public void setPrInterval(int prInterval) {
        this.prInterval = prInterval;
    }

    public int getQrsDuration() {
        return qrsDuration;
    }

    public void setQrsDuration(int qrsDuration) {
        this.qrsDuration = qrsDuration;
    }

    public int getQtInterval() {
        return qtInterval;
    }

    public void setQtInterval(int qtInterval) {
        this.qtInterval = qtInterval;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The recorded samples as bytes; kept by reference, without a copy.
     */
    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}
