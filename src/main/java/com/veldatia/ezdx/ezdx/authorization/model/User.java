/*
 * Mutable bean whose JSON form is the stored session copy, so its property names, taken from the
 * getters, are the keys inside that stored text. Reading drops unknown properties, so server JSON
 * for UserLogin read straight into a User loses the differently named fields firstName, userRoles,
 * facilityId and createTime. The local sign-in in AuthenticationImpl compares userId, email and
 * phone of this object against the stored copy.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the app keeps it: SessionManager.currentUser stores it as JSON under
 * KEY_USER_BLOB and getCurrentUser reads it back. Built from the server's UserLogin; note the
 * different names: firstname (lower-case n), userRole (singular) and organizationId, which holds
 * UserLogin.facilityId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    /**
     * Matched case-insensitively by localLoginUser; a stored value that is null or empty never
     * matches, so the check falls through to email and then to phone.
     */
    private String userId;
    /**
     * Renaming this getter pair changes the stored key, so a user saved under the old name reads
     * back with this field null.
     */
    private String firstname;
    private String lastName;
    /**
     * Boxed Integer, so a missing age stays null instead of 0.
     */
    private Integer age;
    private String gender;
    private String email;
    /**
     * Third identity tried by localLoginUser, compared as plain text without the dial code, so the
     * same number stored with different formatting does not match.
     */
    private String phone;
    private String dialCode;
    private String qualification;
    /**
     * UserLogin has no matching property.
     */
    private String deviceSerialNo;
    private String facilityCode;
    private String organizationId;
    private String centerId;
    private String centerCode;
    /**
     * Singular name here against userRoles in UserLogin; the two lists serialize under different
     * keys.
     */
    private List<String> userRole;
    private String userType;
    /**
     * List of plain strings; null when absent, which callers must tell apart from an empty list.
     */
    private List<String> testMapping;
    private AddressInfo addressInfo;
    /**
     * Three separate picture properties are kept side by side; none is derived from another in
     * this class, so each must be set on its own.
     */
    private String profilePicture;
    private String profilePicturePath;
    private String profilePictureUrl;
    /**
     * Text, not a parsed time, paired with UserLogin.createTime under a different name.
     */
    private String createTimeinString;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public String getFacilityCode() {
        return facilityCode;
    }

    public void setFacilityCode(String facilityCode) {
        this.facilityCode = facilityCode;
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

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public List<String> getUserRole() {
        return userRole;
    }

    public void setUserRole(List<String> userRole) {
        this.userRole = userRole;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<String> getTestMapping() {
        return testMapping;
    }

    public void setTestMapping(List<String> testMapping) {
        this.testMapping = testMapping;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getCreateTimeinString() {
        return createTimeinString;
    }

    public void setCreateTimeinString(String createTimeinString) {
        this.createTimeinString = createTimeinString;
    }
}
