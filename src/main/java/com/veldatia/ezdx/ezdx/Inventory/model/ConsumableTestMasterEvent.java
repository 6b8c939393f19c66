/*
 * EventBus payload that getAllConsumableTestFromDB posts with the test masters matching the
 * session's consumable tests; the constructor replaces the default empty list.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

public class ConsumableTestMasterEvent {

    private List<TestMaster> testMasters = new ArrayList<>();

    public ConsumableTestMasterEvent(List<TestMaster> testMasters) {
        this.testMasters = testMasters;
    }

    public List<TestMaster> getTestMasters() {
        return testMasters;
    }
}
