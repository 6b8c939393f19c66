/*
 * Describes the one symptom-based test entry. Its label is a resolved String read from app
 * resources once, when the enum class initialises, so AppApplication must already exist and later
 * locale changes are not picked up. getTestType and setTestType share one static field, so what
 * getTestType returns depends on earlier calls made anywhere.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum SymptomTestTypeList {
    SYMPTOM_BASED_TEST(AppApplication.getInstance().getApplicationContext().getResources().getString(R.string.add_symptoms), R.drawable.vd_add_symptom_white_74dp, R.drawable.vd_yellow_test_background);

    String testName;
    int testIcon;
    static SymptomTestTypeList testType;
    static String testNamefromType;

    int testBackgroundColor;

    SymptomTestTypeList(String testName, int testIcon, int testBackgroundColor) {
        this.testName = testName;
        this.testIcon = testIcon;
        this.testBackgroundColor = testBackgroundColor;
    }

    public int getSymptomTestColor(){
        return testBackgroundColor;
    }

    public int getSymptomTestIcon(){
        return testIcon;
    }

    public String getSymptomTestName() {
        return testName;
    }

    public static List<SymptomTestTypeList> getSymptomTestTypeList() {
        return Arrays.asList(SymptomTestTypeList.values());
    }


    /**
     * Matches value against the label or the constant name, ignoring case, so "symptom_based_test"
     * gives SYMPTOM_BASED_TEST. When neither matches, it returns the stored testType unchanged,
     * which is null if nothing was ever stored. A null value throws NullPointerException.
     */
    public static SymptomTestTypeList getTestType(String value) {

        if (value.equalsIgnoreCase(SYMPTOM_BASED_TEST.getSymptomTestName()) || value.equalsIgnoreCase(SYMPTOM_BASED_TEST.toString())) {
            testType = SymptomTestTypeList.SYMPTOM_BASED_TEST;
        }
        return testType;
    }

    /**
     * Also overwrites the shared static testNamefromType, and a null argument throws
     * NullPointerException.
     */
    public static String getTestNameFromType(SymptomTestTypeList testType) {
        testNamefromType = testType.getSymptomTestName();
        return testNamefromType;
    }

    /**
     * This is an instance method, but it writes the static field, so the change is seen by every
     * caller.
     */
    public void setTestType(SymptomTestTypeList testType) {
        SymptomTestTypeList.testType = testType;
    }
}
