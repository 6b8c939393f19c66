/*
 * Holds one urine rapid test that reads two analytes, glucose and protein, and registers with the
 * Test superclass as URINE_RDT and URINE. For each analyte it keeps a machine-read result, a
 * user-entered result and a machine-validity flag, while a single mismatch flag, one image map and
 * one remark cover the whole test. All members are plain storage; nothing here compares the
 * machine and user results or sets the flags.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import java.util.HashMap;

public class UrineTest extends Test {

    private RdtResult rdtResultGlucose;
    private RdtResult rdtResultProtein;
    /**
     * One flag covers both analytes, so it cannot show whether glucose, protein or both disagreed.
     */
    private boolean isMismatched;
    /* user inputs*/
    private RdtResult userRdtResultProtein;
    private RdtResult userRdtResultGlucose;
    /**
     * The setter keeps the caller's map itself, not a copy, so later changes to that map or its
     * byte arrays show through the getter.
     */
    private HashMap<String, byte[]> resultImage;
    /**
     * Kept apart from the protein flag, so one analyte's machine reading can be valid while the
     * other's is not.
     */
    private boolean isMachineGlucoseResultValid;
    private boolean isMachineProteinResultValid;
    /**
     * Defaults to an empty string rather than null, unlike the other object fields.
     */
    private String remark = "";

    public UrineTest() {
        super(TestType.URINE_RDT, TestName.URINE);
    }

    public boolean isMismatched() {
        return isMismatched;
    }

    public void setMismatched(boolean mismatched) {
        isMismatched = mismatched;
    }

    public RdtResult getUserRdtResultProtein() {
        return userRdtResultProtein;
    }

    public void setUserRdtResultProtein(RdtResult userRdtResultProtein) {
        this.userRdtResultProtein = userRdtResultProtein;
    }

    public RdtResult getUserRdtResultGlucose() {
        return userRdtResultGlucose;
    }

    public void setUserRdtResultGlucose(RdtResult userRdtResultGlucose) {
        this.userRdtResultGlucose = userRdtResultGlucose;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isMachineProteinResultValid() {
        return isMachineProteinResultValid;
    }

    public void setMachineProteinResultValid(boolean machineProteinResultValid) {
        isMachineProteinResultValid = machineProteinResultValid;
    }

    public boolean isMachineGlucoseResultValid() {
        return isMachineGlucoseResultValid;
    }

    public void setMachineGlucoseResultValid(boolean machineGlucoseResultValid) {
        isMachineGlucoseResultValid = machineGlucoseResultValid;
    }

    public RdtResult getRdtResultProtein() {
        return rdtResultProtein;
    }

    public void setRdtResultProtein(RdtResult rdtResultProtein) {
        this.rdtResultProtein = rdtResultProtein;
    }

    public RdtResult getRdtResultGlucose() {
        return rdtResultGlucose;
    }

    public void setRdtResultGlucose(RdtResult rdtResultGlucose) {
        this.rdtResultGlucose = rdtResultGlucose;
    }

    public HashMap<String, byte[]> getResultImage() {
        return resultImage;
    }

    public void setResultImage(HashMap<String, byte[]> resultImage) {
        this.resultImage = resultImage;
    }
}
