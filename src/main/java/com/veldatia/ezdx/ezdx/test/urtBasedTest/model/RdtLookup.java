/*
 * Holds one lookup entry for a rapid test, keyed by TestName. The entry carries a position value
 * and a range value for each of l1, l2 and l3. It is a plain Jackson-mapped bean: every field has
 * a getter and setter, and nothing is checked or derived.
 */
package com.veldatia.ezdx.ezdx.test.urtBasedTest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

/**
 * Properties in the JSON that have no matching field are skipped instead of making deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RdtLookup {

    private TestName testName;
    private int l1Position;
    private int l2Position;
    private int l3Position;
    private int l1Range;
    private int l2Range;
    private int l3Range;

    /**
     * Jackson needs this no-argument constructor to create the object before filling it through
     * the setters.
     */
    public RdtLookup() {
    }

    /**
     * The arguments give all three positions first and then all three ranges, so swapping the two
     * groups compiles but stores values in the wrong fields.
     */
    public RdtLookup(TestName testName, int l1Position, int l2Position, int l3Position, int l1Range, int l2Range, int l3Range) {
        this.testName = testName;
        this.l1Position = l1Position;
        this.l2Position = l2Position;
        this.l3Position = l3Position;
        this.l1Range = l1Range;
        this.l2Range = l2Range;
        this.l3Range = l3Range;
    }

    public TestName getTestName() {
        return testName;
    }

    public void setTestName(TestName testName) {
        this.testName = testName;
    }

    public int getL1Position() {
        return l1Position;
    }

    public void setL1Position(int l1Position) {
        this.l1Position = l1Position;
    }

    public int getL2Position() {
        return l2Position;
    }

    public void setL2Position(int l2Position) {
        this.l2Position = l2Position;
    }

    public int getL3Position() {
        return l3Position;
    }

    public void setL3Position(int l3Position) {
        this.l3Position = l3Position;
    }

    public int getL1Range() {
        return l1Range;
    }

    public void setL1Range(int l1Range) {
        this.l1Range = l1Range;
    }

    public int getL2Range() {
        return l2Range;
    }

    public void setL2Range(int l2Range) {
        this.l2Range = l2Range;
    }

    public int getL3Range() {
        return l3Range;
    }

    public void setL3Range(int l3Range) {
        this.l3Range = l3Range;
    }
}
