/*
 * Lists four patient orderings: name or date, ascending or descending.
 */
package com.veldatia.ezdx.ezdx.patient.model;

public enum PatientSort {
    NameAsc,
    NameDes,
    DateAsc,
    DateDes
}
