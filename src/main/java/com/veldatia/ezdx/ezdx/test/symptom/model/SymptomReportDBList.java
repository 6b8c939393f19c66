package com.veldatia.ezdx.ezdx.test.symptom.model;

import com.veldatia.ezdx.ezdx.database.SymptomReportDB;

import java.util.List;

/**
 * The rows a patient search of the symptom visit list found, posted on the EventBus. A class of
 * its own, as the date search's SymptomReportList, so each tab receives only its own results.
 */
public class SymptomReportDBList {

    private final List<SymptomReportDB> symptomReports;

    public SymptomReportDBList(List<SymptomReportDB> symptomReports) {
        this.symptomReports = symptomReports;
    }

    public List<SymptomReportDB> getSymptomReports() {
        return symptomReports;
    }
}
