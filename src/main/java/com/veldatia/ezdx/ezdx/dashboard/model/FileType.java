/*
 * Lists the two downloadable file kinds: a Python script and firmware.
 */
package com.veldatia.ezdx.ezdx.dashboard.model;

public enum  FileType {
    PYTHON_SCRIPT,
    FIRMWARE
}
