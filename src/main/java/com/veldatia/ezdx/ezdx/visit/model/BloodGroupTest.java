/*
 * Holds a blood grouping result as a Test typed WHOLE_BLOOD_POCT. It carries a result string, raw
 * image bytes and a free-text remark, all null until set.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips JSON keys that have no matching property instead of failing, so payloads with
 * extra fields still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BloodGroupTest extends Test {
    private String bloodGroupResult;
    private byte[] resultImage;
    private String remark;

    public BloodGroupTest() {
        super(TestType.WHOLE_BLOOD_POCT, TestName.BLOOD_GROUPING);
    }

    public String getBloodGroupResult() {
        return bloodGroupResult;
    }

    public void setBloodGroupResult(String bloodGroupResult) {
        this.bloodGroupResult = bloodGroupResult;
    }

    public byte[] getResultImage() {
        return resultImage;
    }

    public void setResultImage(byte[] resultImage) {
        // The array reference is stored as given, and the getter hands back that same reference.
        this.resultImage = resultImage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
