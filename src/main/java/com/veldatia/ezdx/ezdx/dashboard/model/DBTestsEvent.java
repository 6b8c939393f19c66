package com.veldatia.ezdx.ezdx.dashboard.model;

import com.veldatia.ezdx.ezdx.visit.model.Test;

import java.util.List;

/**
 * EventBus event carrying every test of the center's stored visits, for the dashboard chart.
 */
public class DBTestsEvent {

    private final List<Test> testList;

    public DBTestsEvent(List<Test> testList) {
        this.testList = testList;
    }

    public List<Test> getTestList() {
        return testList;
    }
}
