/*
 * Plain entity for one device record, persisted through MmlDeviceDBDao and registered with the
 * session under this class. It carries identifiers, a set of Date timestamps, version strings, a
 * Bluetooth address, a free-form string and a sync flag. It is also usable with Jackson: unknown
 * JSON properties are ignored, and the no-argument constructor plus the getter and setter pairs
 * give each field a bean property.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * JSON carrying properties this class lacks deserializes without error, and those properties are
 * dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MmlDeviceDB {

    /**
     * Boxed Long, so it can be null, unlike the primitive isSync.
     */
    private Long id;
    private String serialNumber;
    private String organizationId;
    private String centerId;
    /**
     * Each Date is stored and returned by reference in the setters and getters below, so mutating
     * a returned Date changes this entity's value.
     */
    private Date activationDate;
    private Date createTime;
    private Date updateTime;
    private Date pythonDownloadTime;
    private Date firmwareDownloadTime;
    private Date rdtDownloadTime;
    private Date pythonSuccessUpdateTime;
    private Date firmwareSuccessUpdateTime;
    private String firmwareVersionId;
    private String urtTestScriptVersion;
    private String bluetoothAddress;
    private String customBlob;
    /**
     * Primitive, so it is false whenever it was never set, including after the no-argument
     * constructor.
     */
    private boolean isSync;

    /**
     * Positional constructor taking all 17 fields. Several neighbouring parameters share a type
     * (seven Dates in a row, four Strings at the end), so swapping two of them still compiles and
     * silently stores values in the wrong fields.
     */
    public MmlDeviceDB(Long id, String serialNumber, String organizationId, String centerId, Date activationDate, Date createTime, Date updateTime, 
            Date pythonDownloadTime, Date firmwareDownloadTime, Date rdtDownloadTime, Date pythonSuccessUpdateTime, Date firmwareSuccessUpdateTime, 
            String firmwareVersionId, String urtTestScriptVersion, String bluetoothAddress, String customBlob, boolean isSync) {
        this.id = id;
        this.serialNumber = serialNumber;
        this.organizationId = organizationId;
        this.centerId = centerId;
        this.activationDate = activationDate;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.pythonDownloadTime = pythonDownloadTime;
        this.firmwareDownloadTime = firmwareDownloadTime;
        this.rdtDownloadTime = rdtDownloadTime;
        this.pythonSuccessUpdateTime = pythonSuccessUpdateTime;
        this.firmwareSuccessUpdateTime = firmwareSuccessUpdateTime;
        this.firmwareVersionId = firmwareVersionId;
        this.urtTestScriptVersion = urtTestScriptVersion;
        this.bluetoothAddress = bluetoothAddress;
        this.customBlob = customBlob;
        this.isSync = isSync;
    }

    /**
     * Leaves every reference field null and isSync false; Jackson needs this constructor to create
     * an instance before calling the setters.
     */
    public MmlDeviceDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public Date getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(Date activationDate) {
        this.activationDate = activationDate;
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

    public Date getPythonDownloadTime() {
        return pythonDownloadTime;
    }

    public void setPythonDownloadTime(Date pythonDownloadTime) {
        this.pythonDownloadTime = pythonDownloadTime;
    }

    public Date getFirmwareDownloadTime() {
        return firmwareDownloadTime;
    }

    public void setFirmwareDownloadTime(Date firmwareDownloadTime) {
        this.firmwareDownloadTime = firmwareDownloadTime;
    }

    public Date getRdtDownloadTime() {
        return rdtDownloadTime;
    }

    public void setRdtDownloadTime(Date rdtDownloadTime) {
        this.rdtDownloadTime = rdtDownloadTime;
    }

    public Date getPythonSuccessUpdateTime() {
        return pythonSuccessUpdateTime;
    }

    public void setPythonSuccessUpdateTime(Date pythonSuccessUpdateTime) {
        this.pythonSuccessUpdateTime = pythonSuccessUpdateTime;
    }

    public Date getFirmwareSuccessUpdateTime() {
        return firmwareSuccessUpdateTime;
    }

    public void setFirmwareSuccessUpdateTime(Date firmwareSuccessUpdateTime) {
        this.firmwareSuccessUpdateTime = firmwareSuccessUpdateTime;
    }

    public String getFirmwareVersionId() {
        return firmwareVersionId;
    }

    public void setFirmwareVersionId(String firmwareVersionId) {
        this.firmwareVersionId = firmwareVersionId;
    }

    public String getUrtTestScriptVersion() {
        return urtTestScriptVersion;
    }

    public void setUrtTestScriptVersion(String urtTestScriptVersion) {
        this.urtTestScriptVersion = urtTestScriptVersion;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    /**
     * Kept as an opaque String; nothing in this class parses or checks it.
     */
    public String getCustomBlob() {
        return customBlob;
    }

    public void setCustomBlob(String customBlob) {
        this.customBlob = customBlob;
    }

    /**
     * Jackson bean naming turns getIsSync and setIsSync into a property named isSync, which is the
     * JSON key for this field.
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

}
