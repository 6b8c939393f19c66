/*
 * Lists six file kinds: default and regular RDT and urine lookups, a Python script and firmware.
 */
package com.veldatia.ezdx.ezdx.visit.model;

public enum FileType {
    DEFAULT_RDT_LOOKUP, DEFAULT_URINE_LOOKUP, URINE_LOOKUP, RDT_LOOKUP, PYTHON_SCRIPT, FIRMWARE;
}
