/*
 * Holds one rotavirus rapid-test record: the result the machine read (rdtResult), the result the
 * user entered (userRdtResult), flags for whether they disagree and whether the machine reading is
 * valid, a free-text remark and result images keyed by string. Every field is set by callers
 * through plain setters, and nothing here derives one field from another.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import java.util.HashMap;

public class RotaVirusTest extends Test{
    /**
     * Starts as an empty string, so getRemark returns "" rather than null until a remark is set.
     */
    private String remark = "";
    private RdtResult userRdtResult;
    private HashMap<String, byte[]> resultImage;
    private RdtResult rdtResult;
    private boolean isMismatched;
    private boolean isMachineResultValid;

    public RotaVirusTest() {
        // Type OTHER_RDT and name ROTAVIRUS are fixed at construction, and ROTAVIRUS is also the
        // key Test uses to deserialize JSON into this class.
        super(TestType.OTHER_RDT, TestName.ROTAVIRUS);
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

    /**
     * Keeps the caller's map by reference, so later changes to that map show through
     * getResultImage.
     */
    public void setResultImage(HashMap<String, byte[]> resultImage) {
        this.resultImage = resultImage;

    }
}
