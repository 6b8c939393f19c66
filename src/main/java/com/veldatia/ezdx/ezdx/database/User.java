package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A stored user. It is the database twin of authorization.model.User (whose JSON may go in
 * customBlob); the session keeps the signed-in user in SharedPreferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    private Long id;
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String centerId;
    private String organizationId;
    private String customBlob;

    /**
     * Arguments follow the column order of UserDao.Properties, which readEntity relies on.
     */
    public User(Long id, String userId, String firstName, String lastName, String email, String phone, String centerId,
            String organizationId, String customBlob) {
        this.id = id;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.centerId = centerId;
        this.organizationId = organizationId;
        this.customBlob = customBlob;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getCustomBlob() {
        return customBlob;
    }

    public void setCustomBlob(String customBlob) {
        this.customBlob = customBlob;
    }

}
