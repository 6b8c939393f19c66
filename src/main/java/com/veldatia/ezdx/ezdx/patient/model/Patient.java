package com.veldatia.ezdx.ezdx.patient.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A registered patient. The same object travels as an Intent extra (Serializable), as the JSON
 * blob of a PATIENT_DB row and as the body of the patient REST calls.
 * The blob is searched with LIKE patterns on the keys "lastName", "Mrn" and "patientId", so those
 * JSON names must stay exactly as they are. Unknown JSON properties are skipped.
 * Two patients are equal when their (non-null) ids are equal, so a patient re-read from the database is found
 * in lists (for example the print selection) that hold an earlier copy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Patient implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Record id. Null for an empty Patient(); Patient(Context) gives a new patient a random UUID.
     */
    private String id;
    /**
     * The id shown to users (PID).
     */
    private String patientId;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private int age;
    private Gender gender;
    private Date dateOfBirth;
    private AddressInfo address;
    private String mrn;
    private String userId;
    private String centerId;
    private String organizationId;
    private String MCTSNumber;
    private String serialNumberOfPW;
    private String ipanId;
    private byte[] profilePicture;
    private String profilePictureUrl;
    private byte[] signature;
    private String signatureUrl;
    private Date createTime;
    private Date updateTime;
    private Date startTime;
    private Date endTime;
    private Date lastVisitDate;
    private boolean sync;
    private boolean visitDone;
    private List<HealthCard> printHistory;

    public Patient() {
    }

    /**
     * A new patient being registered on this device (e.g. from a scanned ID card): a fresh id, and
     * creation, update and start times of now. The registering screen fills in the rest, including
     * the user, center and organization.
     */
    public Patient(Context context) {
        id = UUID.randomUUID().toString();
        Date now = new Date();
        createTime = now;
        updateTime = now;
        startTime = now;
    }

    public String getId() {
        return id;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    /**
     * Medical record number, written and read under the JSON key "Mrn".
     */
    @JsonProperty("Mrn")
    public String getMrn() {
        return mrn;
    }

    @JsonProperty("Mrn")
    public void setMrn(String mrn) {
        this.mrn = mrn;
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

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Mother-and-child tracking (RCH) number, under the JSON key "MCTSNumber" as the column is named
     * (without the annotation Jackson would write "mctsnumber").
     */
    @JsonProperty("MCTSNumber")
    public String getMCTSNumber() {
        return MCTSNumber;
    }

    @JsonProperty("MCTSNumber")
    public void setMCTSNumber(String MCTSNumber) {
        this.MCTSNumber = MCTSNumber;
    }

    public String getSerialNumberOfPW() {
        return serialNumberOfPW;
    }

    public void setSerialNumberOfPW(String serialNumberOfPW) {
        this.serialNumberOfPW = serialNumberOfPW;
    }

    public String getIpanId() {
        return ipanId;
    }

    public void setIpanId(String ipanId) {
        this.ipanId = ipanId;
    }

    public byte[] getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(byte[] profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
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

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitDate(Date lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isVisitDone() {
        return visitDone;
    }

    public void setVisitDone(boolean visitDone) {
        this.visitDone = visitDone;
    }

    public List<HealthCard> getPrintHistory() {
        return printHistory;
    }

    public void setPrintHistory(List<HealthCard> printHistory) {
        this.printHistory = printHistory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Patient)) return false;
        Patient other = (Patient) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
