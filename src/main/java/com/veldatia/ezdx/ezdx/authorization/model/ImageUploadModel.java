/*
 * Mutable request bean that Jackson turns into the upload body through its getters; it holds the
 * raw picture bytes together with the name and extension sent beside them.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON body of the profile picture upload (PUT users/{id}/profilepicture/bytearray). Jackson writes
 * imageBytes as Base64 text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageUploadModel implements Serializable {

    private String fileName;
    private String fileExt;
    private byte[] imageBytes;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it after setImageBytes show up
     * in the body that is sent.
     */
    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }
}
