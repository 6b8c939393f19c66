/*
 * Carries a File, set by the constructor, in a public field.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import java.io.File;

public class PdfFileOpenEvent {

    public File file;

    public PdfFileOpenEvent(File file){
        this.file = file;
    }
}
