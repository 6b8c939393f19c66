/*
 * Holds a single file name, set once when the object is built.
 */
package com.veldatia.ezdx.ezdx.visit.view;

public class PdfFileCreationEvent {
    public String fileName;

    public PdfFileCreationEvent(String fileName) {
        this.fileName=fileName;
    }
}
