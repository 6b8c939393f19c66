package com.veldatia.ezdx.ezdx.test.ecg.model;

/**
 * Which ECG electrodes are attached: true means the lead is connected. The constructor sets every
 * lead to the same state; the ECG screen starts from "all connected" and clears the leads the hub
 * reports as off (LA, LL, RA and V1 to V6).
 */
public class LeadStatus {

    private boolean la;
    private boolean ll;
    private boolean leadRa;
    private boolean v1;
    private boolean v2;
    private boolean v3;
    private boolean v4;
    private boolean v5;
    private boolean v6;

    public LeadStatus(boolean allConnected) {
        la = allConnected;
        ll = allConnected;
        leadRa = allConnected;
        v1 = allConnected;
        v2 = allConnected;
        v3 = allConnected;
        v4 = allConnected;
        v5 = allConnected;
        v6 = allConnected;
    }

    public boolean isLa() {
        return la;
    }

    public void setLa(boolean la) {
        this.la = la;
    }

    public boolean isLl() {
        return ll;
    }

    public void setLl(boolean ll) {
        this.ll = ll;
    }

    public boolean isLeadRa() {
        return leadRa;
    }

    public void setLeadRa(boolean leadRa) {
        this.leadRa = leadRa;
    }

    public boolean isV1() {
        return v1;
    }

    public void setV1(boolean v1) {
        this.v1 = v1;
    }

    public boolean isV2() {
        return v2;
    }

    public void setV2(boolean v2) {
        this.v2 = v2;
    }

    public boolean isV3() {
        return v3;
    }

    public void setV3(boolean v3) {
        this.v3 = v3;
    }

    public boolean isV4() {
        return v4;
    }

    public void setV4(boolean v4) {
        this.v4 = v4;
    }

    public boolean isV5() {
        return v5;
    }

    public void setV5(boolean v5) {
        this.v5 = v5;
    }

    public boolean isV6() {
        return v6;
    }

    public void setV6(boolean v6) {
        this.v6 = v6;
    }
}
