/*
 * Describes one consumable lot as a Serializable bean that Jackson can fill from JSON, with
 * counts, expiry, codes and a device address exposed through getters and setters. No method checks
 * or links the values, so the total, used and remaining counts agree only if callers set them that
 * way.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Unknown JSON properties are skipped instead of making Jackson throw, so payloads with extra keys
 * still map onto this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LotDetails implements Serializable {

    private String lotNumber;
    /**
     * Typed as TestName, not TestType, despite the field name, so setTestType accepts only
     * TestName constants.
     */
    private TestName testType;
    /**
     * The three counts are independent ints with no bounds, so remainingConsumables is not
     * recalculated when usedConsumables changes: setting used to 3 on a lot with total 10 leaves
     * remaining at whatever it held.
     */
    private int totalConsumables;
    private int remainingConsumables;
    private int usedConsumables;
    private int totalUnits;
    private String lotCode;
    /**
     * Stored as plain ints with no range check, so a month outside 1 to 12 is accepted as given.
     */
    private int expiryMonth;
    private int expiryYear;
    private String consumableInventoryId;
    /**
     * Starts false; only setCalibrated changes it.
     */
    private boolean isCalibrated = false;
    /**
     * Declared together on one line; both are 0 until their setters are called.
     */
    private int multiplier, reorder;
    private Date consumableInventorymanufactureDate;
    private Date consumableInventoryexpiryDate;
    private String consumableInventorymanufacturer;
    private String consumableInventorySKU;
    private String bluetoothDeviceAddress;

    public int getReorder() {
        return reorder;
    }

    public void setReorder(int reorder) {
        this.reorder = reorder;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public int getTotalUnits() {
        return totalUnits;
    }

    public void setTotalUnits(int totalUnits) {
        this.totalUnits = totalUnits;
    }

    public boolean isCalibrated() {
        return isCalibrated;
    }

    public void setCalibrated(boolean calibrated) {
        isCalibrated = calibrated;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getLotCode() {
        return lotCode;
    }

    public void setLotCode(String lotCode) {
        this.lotCode = lotCode;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public TestName getTestType() {
        return testType;
    }

    public void setTestType(TestName testType) {
        this.testType = testType;
    }

    public int getTotalConsumables() {
        return totalConsumables;
    }

    public void setTotalConsumables(int totalConsumables) {
        this.totalConsumables = totalConsumables;
    }

    public int getRemainingConsumables() {
        return remainingConsumables;
    }

    public void setRemainingConsumables(int remainingConsumables) {
        this.remainingConsumables = remainingConsumables;
    }

    public int getUsedConsumables() {
        return usedConsumables;
    }

    public void setUsedConsumables(int usedConsumables) {
        this.usedConsumables = usedConsumables;
    }

    public String getConsumableInventoryId() {
        return consumableInventoryId;
    }

    public void setConsumableInventoryId(String consumableInventoryId) {
        this.consumableInventoryId = consumableInventoryId;
    }

    public String getBluetoothDeviceAddress() {
        return bluetoothDeviceAddress;
    }

    public void setBluetoothDeviceAddress(String bluetoothDeviceAddress) {
        this.bluetoothDeviceAddress = bluetoothDeviceAddress;
    }
}
