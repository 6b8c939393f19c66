/*
 * Plain mutable holder for hub details: firmware and test-script versions, Bluetooth address,
 * introspection data, device id and two module ids. It does no validation or defaulting, so every
 * field stays null until set.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.model;

public class HubModel {
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * going through the setters.
     */
    String firmwareVersionId;
    String urtTestScriptVersion;
    String bluetoothAddress;
    String diagnosticsIntrospectionData;
    String deviceId;
    String bpModuleId;
    String somModuleId;

    /**
     * Leaves every field null.
     */
    public HubModel() {
    }

    /**
     * All seven parameters are Strings, so passing them in the wrong order still compiles and
     * silently stores values under the wrong fields.
     */
    public HubModel(String firmwareVersionId, String urtTestScriptVersion, String bluetoothAddress, String diagnosticsIntrospectionData, String deviceId, String bpModuleId, String somModuleId) {
        this.firmwareVersionId = firmwareVersionId;
        this.urtTestScriptVersion = urtTestScriptVersion;
        this.bluetoothAddress = bluetoothAddress;
        // Spelled diagnosticsIntrospectionData here but diagnosticIntrospectionData in Device, so
        // copying between the two needs an explicit mapping.
        this.diagnosticsIntrospectionData = diagnosticsIntrospectionData;
        this.deviceId = deviceId;
        this.bpModuleId = bpModuleId;
        this.somModuleId = somModuleId;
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

    public String getDiagnosticsIntrospectionData() {
        return diagnosticsIntrospectionData;
    }

    public void setDiagnosticsIntrospectionData(String diagnosticsIntrospectionData) {
        this.diagnosticsIntrospectionData = diagnosticsIntrospectionData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBpModuleId() {
        return bpModuleId;
    }

    public void setBpModuleId(String bpModuleId) {
        this.bpModuleId = bpModuleId;
    }

    public String getSomModuleId() {
        return somModuleId;
    }

    public void setSomModuleId(String somModuleId) {
        this.somModuleId = somModuleId;
    }
}
