/*
 * Mutable holder for a patient list and a separate count. setCount and setPatients are
 * independent, so count need not equal the list's size.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import java.util.ArrayList;
import java.util.List;

public class PatientList {

    private List<Patient> Patients = new ArrayList<>();
    private int count;

    public void setPatients(List<Patient> Patients) {
        this.Patients = Patients;
    }

    public List<Patient> getPatients() {
        return Patients;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
