/*
 * A Serializable, Jackson-mapped record of one device: identity, organization and center,
 * lifecycle timestamps, overall and assignment status, type, installed versions, per-module ids,
 * temperature and seven per-module introspection statuses. The no-argument constructor seeds the
 * id, creation time and introspection statuses. Jackson builds through that constructor and then
 * overwrites those defaults through the setters for each property the JSON carries. Every other
 * field starts null except assignmentStatus, which starts UNASSIGNED. Getters return the stored
 * objects directly, so a caller who mutates a returned Date changes this device.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.veldatia.ezdx.ezdx.utils.DeviceTypeDeserializer;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Properties in incoming JSON with no matching field or setter are skipped instead of failing the
 * whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Device implements Serializable{
   	/**
   	 * Fixed stream id for Java serialization; changing it makes previously serialized Device
   	 * instances fail to read back with InvalidClassException.
   	 */
   	private static final long serialVersionUID = -6705355355255792821L;
	private String id;
    private String organizationId;
    private String organizationCode;
    private String centerId;
    private String serialNumber;
    /**
     * Timestamps are java.util.Date values, and all of them start null except createTime, which
     * the constructor fills.
     */
    private Date activationDate;
    private Date createTime;
    private Date updateTime;
    private Date pythonSuccessUpdateTime;
    private Date firmwareSuccessUpdateTime;
    private Date pythonDownloadTime;
    private Date firmwareDownloadTime;
    private Date rdtDownloadTime;
    /**
     * Has no default, so it stays null until set, unlike the per-module introspection statuses
     * below.
     */
    private DeviceStatus deviceStatus;

    /**
     * This default is kept when the JSON omits the property, because Jackson only calls
     * setAssignmentStatus for properties that are present.
     */
    private AssignmentStatus assignmentStatus = AssignmentStatus.UNASSIGNED;
    /**
     * Read through DeviceTypeDeserializer instead of Jackson's default enum-name mapping.
     */
    @JsonDeserialize(using = DeviceTypeDeserializer.class)
    private DeviceType deviceType;
    // Version of firmware installed in the device.
    private String firmwareVersionId;

    // Version of app downloaded in the device.
    private String appVersionId;
    // Version of urt test script downloaded in the device.
    private String urtTestScriptVersion;

    /**
     * Kept as plain text with no format check.
     */
    private String bluetoothAddress;
    private String diagnosticIntrospectionData;

    /**
     * One id per attached module, each null until set.
     */
    private String bpModuleId;
    private String cholesterolUaModuleId;
    private String hemoglobinModuleId;
    private String pulseOxyModuleId;
    private String Cam1ModuleId;
    private String glucoseModuleId;
    private String somModuleId;
    private String ecgModuleId;
    private Date introspectionUpdateTime;
    /**
     * A boxed Double, so an unset reading stays null.
     */
    private Double temperature;

    /**
     * One introspection status per module; the constructor sets each to INACTIVE.
     */
    private DeviceStatus bloodPressureIntro,cholUaIntro, glucometerIntro, hbIntro, pulseOxIntro, urtCam1Intro,ecgIntro;

    /**
     * The id and createTime are still null when these checks run, so each new instance gets a
     * fresh random UUID string and the current time; a later setId or setCreateTime replaces them.
     */
    public Device() {
        if (this.id == null) {
             this.id = UUID.randomUUID().toString();
        }
        if (this.createTime == null) {
             this.createTime = new Date();
        }
        bloodPressureIntro = DeviceStatus.INACTIVE;
        cholUaIntro = DeviceStatus.INACTIVE;
        glucometerIntro = DeviceStatus.INACTIVE;
        hbIntro = DeviceStatus.INACTIVE;
        pulseOxIntro = DeviceStatus.INACTIVE;
        urtCam1Intro = DeviceStatus.INACTIVE;
        ecgIntro = DeviceStatus.INACTIVE;
    }

    /**
     * May return null; unboxing the result into a double then throws NullPointerException.
     */
    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Date getIntrospectionUpdateTime() {
        return introspectionUpdateTime;
    }

    public void setIntrospectionUpdateTime(Date introspectionUpdateTime) {
        this.introspectionUpdateTime = introspectionUpdateTime;
    }

    /**
     * Returns the same ecgIntro field as getEcgIntro below.
     */
    public DeviceStatus isEcgIntro() {
        return ecgIntro;
    }

    public void setEcgIntro(DeviceStatus ecgIntro) {
        this.ecgIntro = ecgIntro;
    }

    /**
     * Success times and download times for python and firmware are tracked separately, and each is
     * null until set.
     */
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

    public String getId() {
        return id;
    }

    /**
     * Replaces the generated UUID without any check, so null or duplicate ids are stored as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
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

    /**
     * Overwrites the construction time; the Date object is stored as passed, not copied.
     */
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

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public AssignmentStatus getAssignmentStatus() {
        return assignmentStatus;
    }

    public void setAssignmentStatus(AssignmentStatus assignmentStatus) {
        this.assignmentStatus = assignmentStatus;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Accepts any value, including null, and does not fall back to UNKNOWN.
     */
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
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
	 * The introspection data is held as one opaque string; the per-module results live in the
	 * separate intro status fields.
	 */
	public String getDiagnosticIntrospectionData() {
		return diagnosticIntrospectionData;
	}

	public void setDiagnosticIntrospectionData(String diagnosticIntrospectionData) {
		this.diagnosticIntrospectionData = diagnosticIntrospectionData;
	}

	public String getBpModuleId() {
		return bpModuleId;
	}

	public void setBpModuleId(String bpModuleId) {
		this.bpModuleId = bpModuleId;
	}

	public String getCholesterolUaModuleId() {
		return cholesterolUaModuleId;
	}

	public void setCholesterolUaModuleId(String cholesterolUaModuleId) {
		this.cholesterolUaModuleId = cholesterolUaModuleId;
	}

	public String getHemoglobinModuleId() {
		return hemoglobinModuleId;
	}

	public void setHemoglobinModuleId(String hemoglobinModuleId) {
		this.hemoglobinModuleId = hemoglobinModuleId;
	}

	public String getPulseOxyModuleId() {
		return pulseOxyModuleId;
	}

	public void setPulseOxyModuleId(String pulseOxyModuleId) {
		this.pulseOxyModuleId = pulseOxyModuleId;
	}

	public String getCam1ModuleId() {
		return Cam1ModuleId;
	}

	/**
	 * The field name begins with a capital letter, so the assignment reaches it without a this
	 * prefix.
	 */
	public void setCam1ModuleId(String cam1ModuleId) {
		Cam1ModuleId = cam1ModuleId;
	}

	public String getGlucoseModuleId() {
		return glucoseModuleId;
	}

	public void setGlucoseModuleId(String glucoseModuleId) {
		this.glucoseModuleId = glucoseModuleId;
	}

	public String getSomModuleId() {
		return somModuleId;
	}

	public void setSomModuleId(String somModuleId) {
		this.somModuleId = somModuleId;
	}

	public String getEcgModuleId() {
		return ecgModuleId;
	}

	public void setEcgModuleId(String ecgModuleId) {
		this.ecgModuleId = ecgModuleId;
	}

	public String getAppVersionId() {
		return appVersionId;
	}

	public void setAppVersionId(String appVersionId) {
		this.appVersionId = appVersionId;
	}

	/**
	 * Never null on a freshly built Device; it only becomes null if a setter is passed null.
	 */
	public DeviceStatus getBloodPressureIntro() {
		return bloodPressureIntro;
	}

	public void setBloodPressureIntro(DeviceStatus bloodPressureIntro) {
		this.bloodPressureIntro = bloodPressureIntro;
	}

	public DeviceStatus getCholUaIntro() {
		return cholUaIntro;
	}

	public void setCholUaIntro(DeviceStatus cholUaIntro) {
		this.cholUaIntro = cholUaIntro;
	}

	public DeviceStatus getGlucometerIntro() {
		return glucometerIntro;
	}

	public void setGlucometerIntro(DeviceStatus glucometerIntro) {
		this.glucometerIntro = glucometerIntro;
	}

	public DeviceStatus getHbIntro() {
		return hbIntro;
	}

	public void setHbIntro(DeviceStatus hbIntro) {
		this.hbIntro = hbIntro;
	}

	public DeviceStatus getPulseOxIntro() {
		return pulseOxIntro;
	}

	public void setPulseOxIntro(DeviceStatus pulseOxIntro) {
		this.pulseOxIntro = pulseOxIntro;
	}

	public DeviceStatus getUrtCam1Intro() {
		return urtCam1Intro;
	}

	public void setUrtCam1Intro(DeviceStatus urtCam1Intro) {
		this.urtCam1Intro = urtCam1Intro;
	}

	/**
	 * Returns the same value as isEcgIntro, so ecgIntro is the one intro field with two getters.
	 */
	public DeviceStatus getEcgIntro() {
		return ecgIntro;
	}
}
