/*
 * Carries mothercareVisitId, mothercareVisitDate, ezdxVisitId, Stage and visitNumber together as
 * one plain holder with matching accessors.
 */
package com.veldatia.ezdx.ezdx.visit.model;

public class MotherCareVisitIntentData {
    String mothercareVisitId;
    /**
     * The date is kept as a String, so no format is parsed or enforced here.
     */
    String mothercareVisitDate;
    String ezdxVisitId;
    String Stage;
    /**
     * Public as well as reachable through its accessors, so code can change it without calling the
     * setter.
     */
    public int visitNumber;

    public String getMothercareVisitDate() {
        return mothercareVisitDate;
    }

    public void setMothercareVisitDate(String mothercareVisitDate) {
        this.mothercareVisitDate = mothercareVisitDate;
    }

    public int getVisitNumber() {
        return visitNumber;
    }

    public void setVisitNumber(int visitNumber) {
        this.visitNumber = visitNumber;
    }

    public String getStage() {
        return Stage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    public String getEzdxVisitId() {
        return ezdxVisitId;
    }

    public void setEzdxVisitId(String ezdxVisitId) {
        this.ezdxVisitId = ezdxVisitId;
    }


    public String getMothercareVisitId() {
        return mothercareVisitId;
    }

    public void setMothercareVisitId(String mothercareVisitId) {
        this.mothercareVisitId = mothercareVisitId;
    }
}
