/*
 * Holds one inventory lot as a plain mutable bean, with a getter and a setter per field and no
 * logic of its own. The all-arguments constructor fills every field in one call. The no-argument
 * one leaves object fields null, numbers 0 and flags false, for a caller or Jackson to fill
 * through the setters. Because of @JsonIgnoreProperties(ignoreUnknown = true), JSON keys that
 * match no property are skipped instead of failing deserialization.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * One consumable lot of a center (a row of CENTER_INVENTORY_DB, also written as JSON to the
 * session and to intent extras). testName and testType hold the enum constant names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CenterInventoryDB {

    /**
     * Boxed, so it can be null; every other numeric field is primitive and reads 0 when it is
     * never set or is absent from the JSON.
     */
    private Long id;
    private String inventoryId;
    /**
     * Jackson names this property after getSKU and setSKU, and its default naming lowercases the
     * leading capitals, so the JSON key is "sku", not "SKU".
     */
    private String SKU;
    private String lotNumber;
    private String lotCode;
    /**
     * The constructor and the setters keep the Date objects they are given, so a caller that later
     * changes a Date it passed in also changes this lot's value.
     */
    private Date expiryDate;
    private Date manufactureDate;
    private String manufacturer;
    private String testType;
    private String testName;
    private String consumableType;
    private String description;
    private String packaging;
    private int reorderLevel;
    /**
     * quantity, items and usedItems are separate counters: nothing in this class derives one from
     * another or checks them against each other.
     */
    private long quantity;
    private int itemsPerPackage;
    private long items;
    private String facilityId;
    private String centerId;
    /**
     * Primitive flags: when unset or missing from the JSON they read false.
     */
    private boolean active;
    private Date createTime;
    private Date updateTime;
    private boolean isSync;
    private long usedItems;

    /**
     * Arguments follow the column order of CenterInventoryDBDao.Properties, which readEntity relies on.
     */
    public CenterInventoryDB(Long id, String inventoryId, String SKU, String lotNumber, String lotCode, Date expiryDate,
            Date manufactureDate, String manufacturer, String testType, String testName, String consumableType,
            String description, String packaging, int reorderLevel, long quantity, int itemsPerPackage, long items,
            String facilityId, String centerId, boolean active, Date createTime, Date updateTime, boolean isSync,
            long usedItems) {
        // Each argument is stored unchanged; no null or range checks are made, so a negative count
        // or a null centerId passes straight through.
        this.id = id;
        this.inventoryId = inventoryId;
        this.SKU = SKU;
        this.lotNumber = lotNumber;
        this.lotCode = lotCode;
        this.expiryDate = expiryDate;
        this.manufactureDate = manufactureDate;
        this.manufacturer = manufacturer;
        this.testType = testType;
        this.testName = testName;
        this.consumableType = consumableType;
        this.description = description;
        this.packaging = packaging;
        this.reorderLevel = reorderLevel;
        this.quantity = quantity;
        this.itemsPerPackage = itemsPerPackage;
        this.items = items;
        this.facilityId = facilityId;
        this.centerId = centerId;
        this.active = active;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.isSync = isSync;
        this.usedItems = usedItems;
    }

    /**
     * Used by callers that fill a new row field by field, and by Jackson.
     */
    public CenterInventoryDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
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

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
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

    /**
     * Named getActive rather than isActive; Jackson still maps the pair getActive and setActive to
     * the property "active".
     */
    public boolean getActive() {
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

    /**
     * The getIsSync and setIsSync pair gives Jackson the property key "isSync".
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public long getUsedItems() {
        return usedItems;
    }

    /**
     * Takes any long, negatives included; nothing here keeps usedItems within items or quantity.
     */
    public void setUsedItems(long usedItems) {
        this.usedItems = usedItems;
    }

}
