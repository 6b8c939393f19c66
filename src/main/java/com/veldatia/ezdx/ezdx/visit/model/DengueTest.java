/*
 * Holds a whole-blood RDT result named DENGUE. It pairs rdtResult with userRdtResult and adds a
 * mismatch flag, a machine-validity flag, a remark and result images keyed by string. Every field
 * changes only through its setter.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import java.util.HashMap;

public class DengueTest extends Test {

    /**
     * Null until setResultImage is called; each entry maps a string key to raw image bytes.
     */
    private HashMap<String, byte[]> resultImage;
    private boolean isMismatched;
    /**
     * Defaults to an empty string, so a remark read before any setter returns "" rather than null.
     */
    private String remark = "";
    private RdtResult rdtResult;

    private RdtResult userRdtResult;

    private boolean isMachineResultValid;

    public DengueTest() {
        super(TestType.WHOLE_BLOOD_RDT, TestName.DENGUE);

    }

    public boolean isMismatched() {
        return isMismatched;
    }

    /**
     * Only stores the flag, which is not computed from the two results held here.
     */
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
