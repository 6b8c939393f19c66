/*
 * Holds one white-blood-cell differential result as a Test subtype whose constructor fixes type
 * HEMATOLOGY and name WBC_DIFF. Per-cell counts are kept as strings, while the percentage for each
 * cell type and nLR are kept as nullable Doubles, with serialId and deviceId stored alongside.
 */
package com.veldatia.ezdx.ezdx.visit.model;

@SuppressWarnings("unused")
public class WBCDiffTest extends Test {
    private String serialId;
    /**
     * Every new instance starts with this unit string; setUnit can replace it.
     */
    private String unit = "10⁹/L";
    /**
     * Counts are strings, so no numeric parsing or range check happens here; each value is stored
     * exactly as given, including null.
     */
    private String neutrophils;
    private String lymphocytes;
    private String monocytes;
    private String eosinophills;
    private String basophills;
    private String leukocytes;
    /**
     * Boxed Double, so null can stand for a value never set, where a primitive double would read
     * 0.0.
     */
    private Double nLR;
    private Double neutrophilsPercent;
    private Double lymphocytesPercent;
    private Double monocytesPercent;
    private Double basophillsPercent;
    private Double eosinophillsPercent;

    /**
     * The accessor names getnLR and setnLR keep the field's lower-case first letter, so renaming
     * them changes the bean property name that reflection-based tools derive.
     */
    public Double getnLR() {
        return nLR;
    }

    public void setnLR(Double nLR) {
        this.nLR = nLR;
    }

    public Double getNeutrophilsPercent() {
        return neutrophilsPercent;
    }

    public void setNeutrophilsPercent(Double neutrophilsPercent) {
        this.neutrophilsPercent = neutrophilsPercent;
    }

    public Double getLymphocytesPercent() {
        return lymphocytesPercent;
    }

    public void setLymphocytesPercent(Double lymphocytesPercent) {
        this.lymphocytesPercent = lymphocytesPercent;
    }

    public Double getMonocytesPercent() {
        return monocytesPercent;
    }

    public void setMonocytesPercent(Double monocytesPercent) {
        this.monocytesPercent = monocytesPercent;
    }

    public Double getEosinophillsPercent() {
        return eosinophillsPercent;
    }

    public void setEosinophillsPercent(Double eosinophillsPercent) {
        this.eosinophillsPercent = eosinophillsPercent;
    }

    public Double getBasophillsPercent() {
        return basophillsPercent;
    }

    public void setBasophillsPercent(Double basophillsPercent) {
        this.basophillsPercent = basophillsPercent;
    }

    /**
     * Passes fixed type and name to Test, so each instance starts as HEMATOLOGY and WBC_DIFF
     * without the caller choosing them.
     */
    public WBCDiffTest() {
        super(TestType.HEMATOLOGY, TestName.WBC_DIFF);
    }

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getNeutrophils() {
        return neutrophils;
    }

    public void setNeutrophils(String neutrophils) {
        this.neutrophils = neutrophils;
    }

    public String getLymphocytes() {
        return lymphocytes;
    }

    public void setLymphocytes(String lymphocytes) {
        this.lymphocytes = lymphocytes;
    }

    public String getMonocytes() {
        return monocytes;
    }

    public void setMonocytes(String monocytes) {
        this.monocytes = monocytes;
    }

    public String getEosinophills() {
        return eosinophills;
    }

    public void setEosinophills(String eosinophills) {
        this.eosinophills = eosinophills;
    }

    public String getBasophills() {
        return basophills;
    }

    public void setBasophills(String basophills) {
        this.basophills = basophills;
    }

    public String getLeukocytes() {
        return leukocytes;
    }

    public void setLeukocytes(String leukocytes) {
        this.leukocytes = leukocytes;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
