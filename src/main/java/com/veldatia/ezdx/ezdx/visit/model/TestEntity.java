/*
 * Pairs a TestMaster with a test name held as a plain String. The two are set separately, and
 * nothing checks that they agree.
 */
package com.veldatia.ezdx.ezdx.visit.model;

public class TestEntity {
    TestMaster testMaster;
    private String testnameAsString;

    public String getTestnameAsString() {
        return testnameAsString;
    }

    public TestMaster getTestMaster() {
        return testMaster;
    }

    public void setTestMaster(TestMaster testMaster) {
        this.testMaster = testMaster;
    }

    public void setTestnameAsString(String testnameAsString) {
        this.testnameAsString = testnameAsString;
    }
}
