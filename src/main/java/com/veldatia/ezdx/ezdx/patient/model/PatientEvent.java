/*
 * Holds one patient given at construction and returns it unchanged.
 */
package com.veldatia.ezdx.ezdx.patient.model;

public class PatientEvent {

    Patient patient;

    public PatientEvent(Patient patient){
        this.patient = patient;
    }

    public Patient getPatient(){
        return patient;
    }
}
