package com.veldatia.ezdx.ezdx.test.symptom.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a symptom-report search from the server. count is the server's total and is not
 * derived from the list size. Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SymptomReportList {

    private List<SymptomReport> symptomReports = new ArrayList<>();
    private long count;

    public List<SymptomReport> getSymptomReports() {
        return symptomReports;
    }

    public void setSymptomReports(List<SymptomReport> symptomReports) {
        this.symptomReports = symptomReports;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
