/*
 * Marks a test as APP type MOTHERCARE and keeps its details as one unparsed string set through the
 * accessor.
 */
package com.veldatia.ezdx.ezdx.visit.model;

public class MothercareTest extends Test {

    private String mothercareDetails;

    public MothercareTest(){
        super(TestType.APP, TestName.MOTHERCARE);
    }

    public String getMothercareDetails() {
        return mothercareDetails;
    }

    public void setMothercareDetails(String mothercareDetails) {
        this.mothercareDetails = mothercareDetails;
    }
}
