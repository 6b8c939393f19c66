/*
 * Enumerates the values stored as RdtResult by the rapid test model classes.
 */
package com.veldatia.ezdx.ezdx.visit.model;

public enum RdtResult {
    Positive,
    Positive1,
    Positive2,
    Positive12,
    Negative,
    Trace,
    Plus1,
    Plus2,
    Plus3,
    Plus4,
    Invalid;
}
