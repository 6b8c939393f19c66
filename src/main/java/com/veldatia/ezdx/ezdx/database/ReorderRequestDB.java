/*
 * Holds one row of the REORDER_REQUEST_DB table as a plain bean. ReorderRequestDBDao fills it
 * through the full constructor when it reads a cursor, and reads it back through the getters when
 * it binds insert and update statements. The fields and the constructor parameters follow the same
 * order as the DAO's column ordinals, so adding a column means changing both classes in step. The
 * ignoreUnknown annotation lets Jackson map JSON that carries extra keys onto this class without
 * failing.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One reorder request of a center. orderItems, orderShipments and shipmentAddress hold JSON;
 * orderStatus is the OrderStatus constant name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReorderRequestDB {

    /**
     * Null until the row is inserted; ReorderRequestDBDao.updateKeyAfterInsert then stores the row
     * id SQLite assigned, and a non-null value here is what hasKey reports as an existing row.
     */
    private Long id;
    /**
     * May be null. SQLite counts each NULL as distinct in a UNIQUE column, so any number of rows
     * without an orderId can coexist.
     */
    private String orderId;
    private String centerId;
    private String facilityId;
    private String orderedBy;
    private String orderItems;
    private String orderShipments;
    private String orderStatus;
    /**
     * The DAO stores this as epoch milliseconds in an INTEGER column, so only millisecond
     * precision survives a round trip; a Date of 1500 ms is read back as new Date(1500).
     */
    private Date createTime;
    private Date updateTime;
    private String facilityName;
    private String comment;
    private String centerName;
    private String userName;
    private String shipmentAddress;
    /**
     * A null value is written as SQL NULL and read back as null, so both this field and
     * receiveTime can stay empty until the matching event is recorded.
     */
    private Date dispatchTime;
    private Date receiveTime;
    private String orderNumber;

    /**
     * Arguments follow the column order of ReorderRequestDBDao.Properties, which readEntity relies on.
     */
    public ReorderRequestDB(Long id, String orderId, String centerId, String facilityId, String orderedBy, String orderItems,
            String orderShipments, String orderStatus, Date createTime, Date updateTime, String facilityName,
            String comment, String centerName, String userName, String shipmentAddress, Date dispatchTime,
            Date receiveTime, String orderNumber) {
        // Plain assignments with no checks or copies, so any argument may be null and the Date
        // objects passed in are the ones this object keeps.
        this.id = id;
        this.orderId = orderId;
        this.centerId = centerId;
        this.facilityId = facilityId;
        this.orderedBy = orderedBy;
        this.orderItems = orderItems;
        this.orderShipments = orderShipments;
        this.orderStatus = orderStatus;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.facilityName = facilityName;
        this.comment = comment;
        this.centerName = centerName;
        this.userName = userName;
        this.shipmentAddress = shipmentAddress;
        this.dispatchTime = dispatchTime;
        this.receiveTime = receiveTime;
        this.orderNumber = orderNumber;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public ReorderRequestDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getOrderedBy() {
        return orderedBy;
    }

    public void setOrderedBy(String orderedBy) {
        this.orderedBy = orderedBy;
    }

    public String getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(String orderItems) {
        this.orderItems = orderItems;
    }

    public String getOrderShipments() {
        return orderShipments;
    }

    public void setOrderShipments(String orderShipments) {
        this.orderShipments = orderShipments;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Date getCreateTime() {
        // Returns the stored Date itself rather than a copy, so changing the returned object
        // changes this entity's value as well.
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

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShipmentAddress() {
        return shipmentAddress;
    }

    public void setShipmentAddress(String shipmentAddress) {
        this.shipmentAddress = shipmentAddress;
    }

    public Date getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(Date dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

}
