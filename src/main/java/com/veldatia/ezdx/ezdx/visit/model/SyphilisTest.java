/*
 * Holds one syphilis rapid-test record with the same fields as the rotavirus record: machine and
 * user readings, mismatch and machine-validity flags, a remark and keyed result images. The
 * setters store values as given, so the image map is kept by reference.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import java.util.HashMap;

public class SyphilisTest extends Test {
    private RdtResult userRdtResult;
    /**
     * Both flags default to false until a caller sets them.
     */
    private boolean isMismatched, isMachineResultValid;
    private RdtResult rdtResult;
    /**
     * Defaults to an empty string, so getRemark never returns null before a setter call.
     */
    private String remark = "";


    private HashMap<String, byte[]> resultImage;


    public SyphilisTest() {
        // WHOLE_BLOOD_RDT and SYPHILIS are fixed here, and SYPHILIS is the JSON key Test maps to
        // this class.
        super(TestType.WHOLE_BLOOD_RDT, TestName.SYPHILIS);
    }

    public boolean isMismatched() {
        return isMismatched;
    }

    public void setMismatched(boolean mismatched) {
        this.isMismatched = mismatched;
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
