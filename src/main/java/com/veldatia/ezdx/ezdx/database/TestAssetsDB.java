/*
 * Holds one test's id, three binary assets and a customBlob string. TestAssetsDBDao reads and
 * writes it column by column, and the class can also serve as a Jackson JSON target.
 */
package com.veldatia.ezdx.ezdx.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips unknown JSON properties during deserialization instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestAssetsDB {

    private Long id;
    private String testId;
    private byte[] asset1;
    private byte[] asset2;
    private byte[] asset3;
    private String customBlob;

    /**
     * Full constructor in column order; TestAssetsDBDao.readEntity calls it with the values read
     * from a row.
     */
    public TestAssetsDB(Long id, String testId, byte[] asset1, byte[] asset2, byte[] asset3, String customBlob) {
        this.id = id;
        this.testId = testId;
        this.asset1 = asset1;
        this.asset2 = asset2;
        this.asset3 = asset3;
        this.customBlob = customBlob;
    }

    /**
     * No-argument constructor, which Jackson needs to create an instance before it sets the
     * fields.
     */
    public TestAssetsDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public byte[] getAsset1() {
        return asset1;
    }

    public void setAsset1(byte[] asset1) {
        this.asset1 = asset1;
    }

    public byte[] getAsset2() {
        return asset2;
    }

    public void setAsset2(byte[] asset2) {
        this.asset2 = asset2;
    }

    public byte[] getAsset3() {
        return asset3;
    }

    public void setAsset3(byte[] asset3) {
        this.asset3 = asset3;
    }

    public String getCustomBlob() {
        return customBlob;
    }

    public void setCustomBlob(String customBlob) {
        this.customBlob = customBlob;
    }

}
