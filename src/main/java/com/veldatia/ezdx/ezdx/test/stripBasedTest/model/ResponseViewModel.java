/*
 * Carries one test's outcome to the screens that show it. That outcome includes the test name,
 * completed and failed flags, a state string, up to three numeric results with units, an RDT or
 * urine result object and up to three result images. Each constructor fills one combination of
 * these and leaves the rest at null or false. Getters and setters read or replace one field each.
 * Fields are package-private, so code in this package can also read them directly.
 */
package com.veldatia.ezdx.ezdx.test.stripBasedTest.model;

import android.graphics.Bitmap;

import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.UrineTest;

public class ResponseViewModel {

    TestName testName;
    boolean testCompleted;
    /**
     * Boxed Doubles let null mean no value was reported, which is what every constructor that
     * omits a result leaves behind.
     */
    Double result1;
    Double result2;
    Double result3;
    String unit1;
    String unit2;
    String unit3;
    /**
     * State text is passed to every constructor except the no-argument one, and nothing here
     * limits its values.
     */
    String state;
    /**
     * Stored separately from testCompleted; the caller chooses which combination of the two flags
     * to pass.
     */
    boolean testFailed;
    RdtResult rdtResult;
    UrineTest urineTest;
    /**
     * Constructors and setters store the Bitmap reference they receive, not a copy, so recycling
     * that bitmap elsewhere affects this model.
     */
    Bitmap resultImage1;
    Bitmap resultImage2;
    Bitmap resultImage3;

    /**
     * Only the name and state are set; both flags stay false and every result, unit and image
     * stays null.
     */
    public ResponseViewModel(TestName testName, String state) {
        this.testName = testName;
        this.state = state;
    }

    /**
     * Sets the name, the flags and the state; all results, units and images remain null.
     */
    public ResponseViewModel(TestName testName, boolean testCompleted, boolean testFailed, String state) {
        this.testName = testName;
        this.testCompleted = testCompleted;
        this.testFailed = testFailed;
        this.result1 = result1;
        this.unit1 = unit1;
        this.state = state;
    }

    public ResponseViewModel(TestName testName, boolean testCompleted, boolean testFailed, Double result1, String unit1, String state) {
        this.testName = testName;
        this.testCompleted = testCompleted;
        this.testFailed = testFailed;
        this.result1 = result1;
        this.unit1 = unit1;
        this.state = state;
    }

    /**
     * Leaves every reference field null, and testCompleted false as it would be by default.
     */
    public ResponseViewModel() {
        testCompleted = false;
    }

    /**
     * Single-value form that also carries the first image; here the image is the last argument,
     * after state.
     */
    public ResponseViewModel(TestName testName, boolean testCompleted, boolean testFailed, Double result1, String unit1, String state, Bitmap resultImage1) {
        this.testName = testName;
        this.testCompleted = testCompleted;
        this.testFailed = testFailed;
        this.result1 = result1;
        this.unit1 = unit1;
        this.state = state;
        this.resultImage1 = resultImage1;
    }

    /**
     * For RDT outcomes: sets rdtResult and the first image while the numeric results stay null.
     * Here the image comes before state, unlike the constructor above.
     */
    public ResponseViewModel(TestName testName, boolean testCompleted, boolean testFailed, RdtResult rdtResult, Bitmap resultImage1, String state) {
        this.testName = testName;
        this.testCompleted = testCompleted;
        this.testFailed = testFailed;
        this.rdtResult = rdtResult;
        this.resultImage1 = resultImage1;
        this.state = state;
    }

    /**
     * Same shape as the RDT constructor but stores a UrineTest. Three six-argument constructors
     * differ only in their fourth and fifth parameter types, so a call passing null literals in
     * both places is ambiguous and will not compile.
     */
    public ResponseViewModel(TestName testName, boolean testCompleted, boolean testFailed, UrineTest urineTest, Bitmap resultImage1, String state) {
        this.testName = testName;
        this.testCompleted = testCompleted;
        this.testFailed = testFailed;
        this.urineTest = urineTest;
        this.resultImage1 = resultImage1;
        this.state = state;
    }

    public RdtResult getRdtResult() {
        return rdtResult;
    }

    public void setRdtResult(RdtResult rdtResult) {
        this.rdtResult = rdtResult;
    }

    /**
     * Three values with their units, where result n pairs with unit n.
     */
    public ResponseViewModel(TestName testName, boolean testCompleted, boolean testFailed, Double result1, Double result2, Double result3, String unit1, String unit2, String unit3, String state) {
        this.testName = testName;
        this.testCompleted = testCompleted;
        this.testFailed = testFailed;
        this.result1 = result1;
        this.result2 = result2;
        this.result3 = result3;
        this.unit1 = unit1;
        this.unit2 = unit2;
        this.unit3 = unit3;
        this.state = state;
    }

    /**
     * Three values without units, so all three units stay null.
     */
    public ResponseViewModel(TestName testName, boolean testCompleted, boolean testFailed, Double result1, Double result2, Double result3, String state) {
        this.testName = testName;
        this.testCompleted = testCompleted;
        this.testFailed = testFailed;
        this.result1 = result1;
        this.result2 = result2;
        this.result3 = result3;
        this.state = state;
    }

    public Bitmap getResultImage1() {
        return resultImage1;
    }

    public void setResultImage1(Bitmap resultImage1) {
        this.resultImage1 = resultImage1;
    }

    public Bitmap getResultImage2() {
        return resultImage2;
    }

    public void setResultImage2(Bitmap resultImage2) {
        this.resultImage2 = resultImage2;
    }

    public Bitmap getResultImage3() {
        return resultImage3;
    }

    public void setResultImage3(Bitmap resultImage3) {
        this.resultImage3 = resultImage3;
    }

    public boolean isTestFailed() {
        return testFailed;
    }

    public void setTestFailed(boolean testFailed) {
        this.testFailed = testFailed;
    }

    public TestName getTestName() {
        return testName;
    }

    public void setTestName(TestName testName) {
        this.testName = testName;
    }

    public boolean isTestCompleted() {
        return testCompleted;
    }

    public void setTestCompleted(boolean testCompleted) {
        this.testCompleted = testCompleted;
    }

    /**
     * Returns null when no first result was supplied, so unboxing it to a double without a check
     * throws a NullPointerException.
     */
    public Double getResult1() {
        return result1;
    }

    public void setResult1(Double result1) {
        this.result1 = result1;
    }

    public Double getResult2() {
        return result2;
    }

    public void setResult2(Double result2) {
        this.result2 = result2;
    }

    public Double getResult3() {
        return result3;
    }

    public void setResult3(Double result3) {
        this.result3 = result3;
    }

    public String getUnit1() {
        return unit1;
    }

    public void setUnit1(String unit1) {
        this.unit1 = unit1;
    }

    public String getUnit2() {
        return unit2;
    }

    public void setUnit2(String unit2) {
        this.unit2 = unit2;
    }

    public String getUnit3() {
        return unit3;
    }

    public void setUnit3(String unit3) {
        this.unit3 = unit3;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public UrineTest getUrineTest() {
        return urineTest;
    }

    public void setUrineTest(UrineTest urineTest) {
        this.urineTest = urineTest;
    }
}
