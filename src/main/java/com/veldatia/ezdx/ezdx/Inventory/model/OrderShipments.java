/*
 * Jackson-mapped record of one shipment of consumables to a center: lot identifiers, facility and
 * center, packaging and counts, status, and dispatch and receive times. With no @JsonProperty,
 * JSON keys must match the bean property names taken from the getters and setters, and unknown
 * keys are ignored.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestType;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderShipments {

    String shipmentId;
    String lotNumber;
    String lotCode;
    String facilityId;
    String centerId;
    String packaging;
    /**
     * Kept as text, unlike the int counts beside it, so callers must parse it before doing
     * arithmetic.
     */
    String itemsPerpackage;
    /**
     * Primitive ints default to 0 when the key is missing, so a missing count and a count of zero
     * look the same.
     */
    int quantity;
    int items;
    /**
     * Bound by enum constant name, so only DISPATCHED or RECEIVED parse; any other text fails
     * deserialization under Jackson's defaults.
     */
    ShipmentStatus shipmentStatus;
    /**
     * Under Jackson's default Date handling, epoch milliseconds or ISO-8601 text are accepted; the
     * ObjectMapper in use decides the format.
     */
    Date dispatchTime;
    Date receiveTime;
    private String consumableType;
    /**
     * testName and testType use the visit module's types and link a shipment to a test.
     */
    private TestName testName;
    private TestType testType;

    public TestType getTestType() {
        return testType;
    }

    public void setTestType(TestType testType) {
        this.testType = testType;
    }

    public TestName getTestName() {
        return testName;
    }

    public void setTestName(TestName testName) {
        this.testName = testName;
    }

    public String getConsumableType() {
        return consumableType;
    }

    public void setConsumableType(String consumableType) {
        this.consumableType = consumableType;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getLotCode() {
        return lotCode;
    }

    public void setLotCode(String lotCode) {
        this.lotCode = lotCode;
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

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getItemsPerpackage() {
        return itemsPerpackage;
    }

    public void setItemsPerpackage(String itemsPerpackage) {
        this.itemsPerpackage = itemsPerpackage;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public ShipmentStatus getShipmentStatus() {
        return shipmentStatus;
    }

    public void setShipmentStatus(ShipmentStatus shipmentStatus) {
        this.shipmentStatus = shipmentStatus;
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
}
