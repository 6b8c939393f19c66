/*
 * Holds a malaria rapid test's results, image map, remark and flags behind plain accessors; no
 * method derives one field from another.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import java.util.HashMap;

public class MalariaTest extends Test {

    /**
     * The getter returns this same map, not a copy, or null before setResultImage is called.
     */
    private HashMap<String, byte[]> resultImage;
    private RdtResult rdtResult;
    /**
     * Kept apart from rdtResult; the class never compares the two, so isMismatched holds only what
     * a caller sets.
     */
    private RdtResult userRdtResult;
    private boolean isMachineResultValid;
    /**
     * Begins as "", so getRemark returns an empty string, not null, on a new instance.
     */
    private String remark = "";
    private boolean isMismatched;

    public MalariaTest(){
        // Every instance passes WHOLE_BLOOD_RDT and MALARIA to Test.
        super(TestType.WHOLE_BLOOD_RDT, TestName.MALARIA);
    }

    public boolean isMismatched() {
        return isMismatched;
    }

    public void setMismatched(boolean mismatched) {
        isMismatched = mismatched;
    }

    public RdtResult getUserRdtResult() {
        return userRdtResult;
    }

    public void setUserRdtResult(RdtResult userRdtResult) {
        this.userRdtResult = userRdtResult;
    }

    public boolean isMachineResultValid() {
        return isMachineResultValid;
    }

    public void setMachineResultValid(boolean machineResultValid) {
        isMachineResultValid = machineResultValid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public RdtResult getRdtResult() {
        return rdtResult;
    }

    public void setRdtResult(RdtResult rdtResult) {
        this.rdtResult = rdtResult;
    }

    public HashMap<String, byte[]> getResultImage() {
        return resultImage;
    }

    public void setResultImage(HashMap<String, byte[]> resultImage) {
        this.resultImage = resultImage;
    }
}
