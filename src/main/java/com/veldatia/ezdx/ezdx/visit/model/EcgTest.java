/*
 * Holds an ECG recording as a PHYSICAL Test: EcgData, a report string and offline report bytes.
 * The no-argument constructor leaves all three null for setters or Jackson to fill.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are ignored during deserialization instead of raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

public class EcgTest extends Test {
    private EcgData ecgData;
    private String ecgReport;
    private byte []offlineReport;

    public EcgTest() {
        super(TestType.PHYSICAL, TestName.ECG);
    }

    /**
     * Sets all three fields at once. The byte array reference is stored as given.
     */
    public EcgTest(EcgData ecgData, String ecgReport,byte[] offlineReport) {
        super(TestType.PHYSICAL, TestName.ECG);
        this.ecgData = ecgData;
        this.ecgReport = ecgReport;
        this.offlineReport=offlineReport;
    }

    public byte[] getOfflineReport() {
        return offlineReport;
    }

    public void setOfflineReport(byte[] offlineReport) {
        this.offlineReport = offlineReport;
    }

    public EcgData getEcgData() {
        return ecgData;
    }

    public void setEcgData(EcgData ecgData) {
        this.ecgData = ecgData;
    }

    public String getEcgReport() {
        return ecgReport;
    }

    public void setEcgReport(String ecgReport) {
        this.ecgReport = ecgReport;
    }
}
