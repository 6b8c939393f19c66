/*
 * Jackson bean with a getter and setter for each field. InventoryPresenter.createReorderRequest
 * builds a new order from it: a random UUID id, centerId, facilityId and orderedBy from the
 * current user, centerId taken from the center only when the user gave none, shipmentAddress from
 * the center, the items, ORDER_PLACED, and create and update times from one UTC instant. The other
 * fields stay null on a new order.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;

import java.util.Date;
import java.util.List;

/**
 * A reorder request of a center: what was ordered (orderItems), by whom, where it is to be shipped,
 * what has been shipped against it (orderShipments) and its status over time. Sent as the body of a
 * new order and returned by the order searches. Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRequestEntity {

    private String id;
    /**
     * Never set by createReorderRequest, so an order built on the device carries it as null.
     */
    private String orderNumber;
    private String centerId;
    private String facilityId;
    private String orderedBy;
    private String comment;
    private OrderStatus orderStatus;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getOrderItems.
     */
    private List<OrderItems> orderItems;
    /**
     * Null on a newly built order, not an empty list, unlike OrderResponse.orders, which starts
     * empty.
     */
    private List<OrderShipments> orderShipments;
    private AddressInfo shipmentAddress;
    /**
     * Neither is set when an order is placed, so both stay null on a new order.
     */
    private Date dispatchTime;
    private Date receiveTime;
    /**
     * createReorderRequest fills this and updateTime from the same DateTime, so a new order has
     * equal times.
     */
    private Date createTime;
    private Date updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<OrderItems> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItems> orderItems) {
        this.orderItems = orderItems;
    }

    public List<OrderShipments> getOrderShipments() {
        return orderShipments;
    }

    public void setOrderShipments(List<OrderShipments> orderShipments) {
        this.orderShipments = orderShipments;
    }

    public AddressInfo getShipmentAddress() {
        return shipmentAddress;
    }

    public void setShipmentAddress(AddressInfo shipmentAddress) {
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
}
