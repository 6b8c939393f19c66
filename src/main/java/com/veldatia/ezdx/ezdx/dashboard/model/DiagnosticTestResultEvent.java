/*
 * EventBus payload for the diagnostic test list from the server. HomeModelImpl passes the Retrofit
 * body straight in, so the list is null for non-success responses and must be checked before use.
 */
package com.veldatia.ezdx.ezdx.dashboard.model;

import java.util.List;

public class DiagnosticTestResultEvent {

    List<DiagnosticTestResponse> diagnosticTestResponses;
    public DiagnosticTestResultEvent(List<DiagnosticTestResponse> diagnosticTestResponses) {
        this.diagnosticTestResponses = diagnosticTestResponses;
    }

    public List<DiagnosticTestResponse> getDiagnosticTestResponses() {
        return diagnosticTestResponses;
    }

    public void setDiagnosticTestResponses(List<DiagnosticTestResponse> diagnosticTestResponses) {
        this.diagnosticTestResponses = diagnosticTestResponses;
    }
}
