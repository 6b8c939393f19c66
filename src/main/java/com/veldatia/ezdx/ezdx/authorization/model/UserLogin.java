/*
 * Mutable bean that Jackson reads from and writes to the users endpoints through its getter and
 * setter pairs, dropping undeclared properties on read. It is what getUserLogin emits and posts
 * inside UserLoginEvent, null there when the call failed. Several names differ from User, so
 * copying between the two has to map them one by one: firstName to firstname, userRoles to
 * userRole, facilityId to organizationId and createTime to createTimeinString.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * The user as the server sends and takes it (GET/PUT users/self, the doctors of a center in
 * DoctorModel, the reply of a profile picture upload). facilityId is the id of the user's
 * organization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLogin implements Serializable {

    /**
     * Two identifiers, id and userId, are read separately and nothing here ties one to the other;
     * User keeps only userId, which is the field localLoginUser compares.
     */
    private String id;
    private String userId;
    private String firstName;
    private String lastName;
    /**
     * Boxed Integer, so null when the server leaves age out.
     */
    private Integer age;
    private String gender;
    private String email;
    /**
     * Phone and dialCode are separate properties, as in LoginRequest, which sets only phone when
     * the sign-in text has no "@".
     */
    private String phone;
    private String dialCode;
    private String qualification;
    private String facilityCode;
    private String facilityId;
    private String centerId;
    private String centerCode;
    /**
     * Null when absent; an empty JSON array gives an empty list.
     */
    private List<String> userRoles;
    private String userType;
    private List<String> testMapping;
    private AddressInfo addressInfo;
    /**
     * Three picture properties are read independently; an upload reply fills whichever of them the
     * server sends.
     */
    private String profilePicture;
    private String profilePicturePath;
    private String profilePictureUrl;
    /**
     * Kept as the text the server sends; no date parsing happens in this class, so a change of
     * format passes through unnoticed.
     */
    private String createTime;
    /**
     * Jackson reads a JSON array into a Set, by default a HashSet, so duplicate tokens collapse to
     * one and the array's order is not kept.
     */
    private Set<String> fcmTokens;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getFacilityCode() {
        return facilityCode;
    }

    public void setFacilityCode(String facilityCode) {
        this.facilityCode = facilityCode;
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

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public List<String> getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(List<String> userRoles) {
        this.userRoles = userRoles;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the set itself, so adding to it changes what is written when this object is next
     * serialized.
     */
    public Set<String> getFcmTokens() {
        return fcmTokens;
    }

    public void setFcmTokens(Set<String> fcmTokens) {
        this.fcmTokens = fcmTokens;
    }
}
