/*
 * Holds one PATIENT_DB row in memory. PatientDBDao.readEntity builds it through the
 * twenty-argument constructor in column order, and bindValues reads it back through the getters.
 * The no-argument constructor and the setters serve callers that fill a row field by field, and
 * Jackson, which ignores JSON properties that have no match. ageYear and sync are primitives, so
 * they are never null: a new instance starts at 0 and false, and those values are what gets
 * written to their NOT NULL columns.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One stored patient. customBlob holds the whole Patient as JSON; the other columns are the
 * fields that are queried or sorted on. address holds the AddressInfo as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PatientDB {

    /**
     * Stays null until the row is inserted, when PatientDBDao.updateKeyAfterInsert sets it to the
     * new row id. A non-null id makes the DAO's hasKey return true.
     */
    private Long id;
    private String patientId;
    private String firstName;
    private String gender;
    /**
     * Stored as an integer in a NOT NULL column, so an age that was never set is written as 0.
     */
    private int ageYear;
    private String email;
    private String phone;
    private String profilePicture;
    /**
     * Kept as a single text column and passed to the database as it stands, with no parsing here.
     */
    private String address;
    /**
     * Written as 1 for true and 0 for false, and read back as true for any non-zero value.
     */
    private boolean sync;
    /**
     * Each Date field is stored as the milliseconds from Date.getTime(). A null Date becomes a
     * NULL column and reads back as null, not as a Date at 0 ms.
     */
    private Date createTime;
    private Date updateTime;
    private String customBlob;
    /**
     * This field and the ones after it may be null. A null value is stored as NULL, and a NULL
     * column reads back as null.
     */
    private String userId;
    private String centerId;
    private String organisationId;
    private Date startTime;
    private Date endTime;
    private String MCTSNumber;
    private String serialNumberOfPW;

    /**
     * Arguments follow the column order of PatientDBDao.Properties, which readEntity relies on.
     */
    public PatientDB(Long id, String patientId, String firstName, String gender, int ageYear, String email, String phone,
            String profilePicture, String address, boolean sync, Date createTime, Date updateTime, String customBlob,
            String userId, String centerId, String organisationId, Date startTime, Date endTime, String MCTSNumber,
            String serialNumberOfPW) {
        // Arguments match only by position. Swapping two adjacent String parameters at a call site
        // still compiles, but the values land in the wrong fields.
        this.id = id;
        this.patientId = patientId;
        this.firstName = firstName;
        this.gender = gender;
        this.ageYear = ageYear;
        this.email = email;
        this.phone = phone;
        this.profilePicture = profilePicture;
        this.address = address;
        this.sync = sync;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.customBlob = customBlob;
        this.userId = userId;
        this.centerId = centerId;
        this.organisationId = organisationId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.MCTSNumber = MCTSNumber;
        this.serialNumberOfPW = serialNumberOfPW;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public PatientDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAgeYear() {
        return ageYear;
    }

    public void setAgeYear(int ageYear) {
        this.ageYear = ageYear;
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

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Named getSync rather than isSync; PatientDBDao.bindValues calls it by this name and turns
     * the result into 1 or 0.
     */
    public boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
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

    public String getCustomBlob() {
        return customBlob;
    }

    public void setCustomBlob(String customBlob) {
        this.customBlob = customBlob;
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

    public String getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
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

    public String getMCTSNumber() {
        return MCTSNumber;
    }

    public void setMCTSNumber(String MCTSNumber) {
        this.MCTSNumber = MCTSNumber;
    }

    public String getSerialNumberOfPW() {
        return serialNumberOfPW;
    }

    public void setSerialNumberOfPW(String serialNumberOfPW) {
        this.serialNumberOfPW = serialNumberOfPW;
    }

}
