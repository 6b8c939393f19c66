/*
 * Declares patient operations as RxJava Observables: lookups by MRN, id, phone or search query,
 * some named for the local database and one returning PatientDB rows. It also covers creating
 * patients and visits, saving a patient and producing a PDF for a list, with a String result.
 * Date-range queries take start and end dates, and two queries also take a PatientSort order.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import java.util.Date;
import java.util.List;

import rx.Observable;

public interface PatientModel {
    Observable<Patient> getPatienByMRN(String mrn,String centerId);
    Observable<Patient> getIPANPatientById(String id);
    Observable<PatientList> getIPANVisitDonePatients(String centerId);
    Observable<List<PatientDB>> getPatientByPhoneFromDB(String countryCode, String phone);
    Observable<PatientList> getPatienByPhone( String countryCode, String phone);
    Observable<List<Patient>> getPatientFromDB(int searchType,String query,PatientSort patientSort);
    Observable<List<Patient>> getPatientFromDBViaCreateTime(int searchType,Date startDate,Date endDate,PatientSort patientSort);
    Observable<List<Patient>> getPatientFromDBViaVisitTime(int searchType, Date startDate, Date endDate);
    Observable<Patient> createIpanPatient(Patient patient);
    Observable<Visit> createIpanPatientVisit(Visit visitBody);
    Observable<List<Patient>> getIPANPatients(String centerId);

    Observable<Patient> savePatientToDB(Patient patient, boolean syncIDWithServerId);

    Observable<String> createPdf(List<Patient> patients);
}
