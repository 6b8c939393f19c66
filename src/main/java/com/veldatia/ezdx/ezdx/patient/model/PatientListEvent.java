/*
 * Immutable pairing of a patient list with the integer search type it belongs to. A null list
 * passed in is returned as null.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import java.util.ArrayList;
import java.util.List;

public class PatientListEvent {
    private List<Patient> patientList = new ArrayList<>();
    private int searchType;
    public PatientListEvent(List<Patient> patients, int searchType) {
        this.patientList = patients;
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }

    public List<Patient> getPatientList(){
        return patientList;
    }

}
