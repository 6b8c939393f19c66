/*
 * Plain Jackson bean with a getter and setter for each field and no logic. Nothing is checked or
 * derived when a value is set or read, so after parsing any reference field may be null and any
 * number may be 0. Callers convert between this class and the local database row and LotDetails.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestType;

import java.util.Date;

/**
 * One consumable lot held by a center, as the inventory service sends and takes it. It carries the
 * same values as a CENTER_INVENTORY_DB row, with the server id in id and the test as enums.
 * quantity counts packages and items the single units (tests) left. Unknown JSON properties are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CenterInventory {

    private String id;
    private String SKU;
    private String lotNumber;
    private String lotCode;
    private String manufacturer;
    private TestName testName;
    private TestType testType;
    private String consumableType;
    private String description;
    private String packaging;
    /**
     * A full Date, whereas LotDetails from the entry dialog holds expiry as separate month and
     * year ints; this class does no conversion between the two.
     */
    private Date expiryDate;
    private Date manufactureDate;
    /**
     * Primitive int, so a missing value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int reorderLevel;
    /**
     * Nothing here ties quantity, itemsPerPackage and items together. Setting quantity to 4 with
     * 25 per package does not set items to 100; each value holds whatever was last set.
     */
    private long quantity;
    private int itemsPerPackage;
    private long items;
    private String facilityId;
    private String centerId;
    /**
     * Primitive boolean, so a lot whose JSON lacks the property reads as inactive.
     */
    private boolean active;
    /**
     * Both times are stored exactly as set; neither is stamped automatically on create or update.
     */
    private Date createTime;
    private Date updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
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

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public TestName getTestName() {
        return testName;
    }

    public void setTestName(TestName testName) {
        this.testName = testName;
    }

    public TestType getTestType() {
        return testType;
    }

    public void setTestType(TestType testType) {
        this.testType = testType;
    }

    public String getConsumableType() {
        return consumableType;
    }

    public void setConsumableType(String consumableType) {
        this.consumableType = consumableType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(Date manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public int getReorderLevel() {
        return reorderLevel;
    }

    public void setReorderLevel(int reorderLevel) {
        this.reorderLevel = reorderLevel;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public int getItemsPerPackage() {
        return itemsPerPackage;
    }

    public void setItemsPerPackage(int itemsPerPackage) {
        this.itemsPerPackage = itemsPerPackage;
    }

    public long getItems() {
        return items;
    }

    public void setItems(long items) {
        this.items = items;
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

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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
