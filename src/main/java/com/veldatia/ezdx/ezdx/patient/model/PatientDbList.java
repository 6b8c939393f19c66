/*
 * Pairs a patient list with an integer search type, both fixed at construction. The given list
 * replaces the default empty list, even when it is null.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import java.util.ArrayList;
import java.util.List;

public class PatientDbList {
    private List<Patient> patientList = new ArrayList<>();
    private int searchType;

    public PatientDbList(List<Patient> patients, int searchType) {
        this.patientList = patients;
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public List<Patient> getPatientList() {
        return patientList;
    }

}
