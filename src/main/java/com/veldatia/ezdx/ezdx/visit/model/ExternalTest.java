/*
 * Records a Test typed and named EXTERNAL with three string fields: pathlabTestName, result and
 * reportUrl. All start null and change only through their setters.
 */
package com.veldatia.ezdx.ezdx.visit.model;

public class ExternalTest extends Test {

    private String pathlabTestName;
    private String result;
    private String reportUrl;

    public ExternalTest() {
        super(TestType.EXTERNAL, TestName.EXTERNAL);
    }

    public String getPathlabTestName() {
        return pathlabTestName;
    }

    public void setPathlabTestName(String pathlabTestName) {
        this.pathlabTestName = pathlabTestName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }
}
