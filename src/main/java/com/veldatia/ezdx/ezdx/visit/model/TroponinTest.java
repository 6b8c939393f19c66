package com.veldatia.ezdx.ezdx.visit.model;

import java.util.HashMap;

public class TroponinTest extends Test {


    private RdtResult rdtResult;
    private boolean isMismatched;
    private RdtResult userRdtResult;
    private HashMap<String, byte[]> resultImage;
    private boolean isMachineResultValid;
    /**
     * Starts as an empty string rather than null, unlike the result fields and the image map.
     */
    private String remark = "";

    public TroponinTest() {
        super(TestType.WHOLE_BLOOD_RDT, TestName.TROPONIN_1);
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
