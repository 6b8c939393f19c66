/*
 * Mutable bean that Jackson fills from the organization replies through its getter and setter
 * pairs, dropping any property it does not declare. An Organization nests its centers as full
 * Center objects, so one reply carries the organization together with them.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * An organization with its centers (GET organizations/id/{id} and organizations/code/{code}).
 * category "HC360" turns on the HC360 visit list on the dashboard.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Organization implements Serializable {

    private String id;
    private String name;
    private OrganizationType type;
    private String organizationCode;
    private String phone;
    /**
     * phone and mobile are separate properties; a reply that sends only one leaves the other null.
     */
    private String mobile;
    private String email;
    private String description;
    /**
     * Kept as a free string rather than a fixed set of values, so any category the server sends is
     * read without error.
     */
    private String category;
    /**
     * Null when the reply has no centers property, while an empty JSON array gives an empty list;
     * callers that iterate it need the null check.
     */
    private List<Center> centers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OrganizationType getType() {
        return type;
    }

    public void setType(OrganizationType type) {
        this.type = type;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<Center> getCenters() {
        return centers;
    }

    public void setCenters(List<Center> centers) {
        this.centers = centers;
    }
}
