/*
 * Holds one USB message as raw bytes plus its character form. The wizard activity receives these
 * as event-bus events and branches on charData alone.
 */
package com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model;

public class TestResultModel{

    byte[] byteData;
    String charData;

    public TestResultModel() {
    }

    public TestResultModel(byte[] byteData, String charData) {
        this.byteData = byteData;
        this.charData = charData;
    }

    public byte[] getByteData() {
        return byteData;
    }

    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }

    public String getCharData() {
        return charData;
    }

    public void setCharData(String charData) {
        this.charData = charData;
    }
}
