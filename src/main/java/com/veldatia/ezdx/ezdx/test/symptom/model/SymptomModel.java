/*
 * Declares the symptom operations as RxJava Observables of Boolean: saving a report, and looking
 * up symptoms by patient id, by patient details or by date.
 */
package com.veldatia.ezdx.ezdx.test.symptom.model;

import org.joda.time.DateTime;

import rx.Observable;

public interface SymptomModel {
    public Observable<Boolean> saveSymptomsToDB(final SymptomReport symptomReport, boolean addMode, boolean continueTest);

    public Observable<Boolean> getSymptomsDataByPatientId(String patientId);

    public Observable<Boolean> getSymptomsDataByPatientDetails(String patientDetails);

    public Observable<Boolean> getSymptomsByDate(DateTime start);
}
