/*
 * Carries either a generated PDF's file name or a done flag, and each constructor sets only one of
 * them.
 */
package com.veldatia.ezdx.ezdx.patient.model;

public class IdCardEvent {

    boolean isDone = false;
    public String fileName;

    public IdCardEvent(String filename) {
        fileName = filename;
    }

    public IdCardEvent(boolean done) {
        isDone = done;
    }

    public boolean isDone() {
        return isDone;
    }
}
