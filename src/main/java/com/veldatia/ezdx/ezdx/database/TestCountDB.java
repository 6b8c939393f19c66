/*
 * Holds one test entry: its test id and name, the visit and patient it belongs to, the center,
 * user and organization involved, and a creation time. It is plain data with no logic. The
 * nine-argument constructor fills all fields, and the empty one leaves them null for
 * field-by-field setup or for Jackson, which skips unknown JSON properties.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One test done in a visit, kept to count the tests run per center, user and organization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestCountDB {

    /**
     * Boxed Long so an object not yet stored can have no id.
     */
    private Long id;
    private String testId;
    private String testName;
    private String visitId;
    private String patientId;
    private String centerId;
    private String userId;
    private String organizationId;
    /**
     * The only timestamp; there is no update time.
     */
    private Date createTime;

    /**
     * Arguments follow the column order of TestCountDBDao.Properties, which readEntity relies on.
     */
    public TestCountDB(Long id, String testId, String testName, String visitId, String patientId, String centerId, String userId,
            String organizationId, Date createTime) {
        // Copies all nine arguments in order without checks.
        this.id = id;
        this.testId = testId;
        this.testName = testName;
        this.visitId = visitId;
        this.patientId = patientId;
        this.centerId = centerId;
        this.userId = userId;
        this.organizationId = organizationId;
        this.createTime = createTime;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public TestCountDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this object.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
