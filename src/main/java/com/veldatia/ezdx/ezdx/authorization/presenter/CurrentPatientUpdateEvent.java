/*
 * Wraps a single Patient in a public, mutable field; the constructor stores the reference as
 * given.
 */
package com.veldatia.ezdx.ezdx.authorization.presenter;

import com.veldatia.ezdx.ezdx.patient.model.Patient;

public class CurrentPatientUpdateEvent {
    public Patient currentPatient;


    public CurrentPatientUpdateEvent(Patient currentPatient) {
        this.currentPatient = currentPatient;
    }
}
