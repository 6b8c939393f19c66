/*
 * Holds a patient list given at construction. The default empty list is replaced, so passing null
 * makes getPatientList return null.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import java.util.ArrayList;
import java.util.List;

public class IpanPatientListEvent {
    private List<Patient> patientList = new ArrayList<>();

    public IpanPatientListEvent(List<Patient> patientList) {
        this.patientList = patientList;
    }

    public List<Patient> getPatientList() {
        return patientList;
    }
}
