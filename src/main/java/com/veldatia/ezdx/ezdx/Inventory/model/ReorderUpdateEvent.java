/*
 * Carries a later page of reorder requests, which getReorderFromDB posts for any nonzero offset.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;

import java.util.ArrayList;
import java.util.List;

public class ReorderUpdateEvent {

    List<ReorderRequestDB> reorderRequestDBList = new ArrayList<>();

    public ReorderUpdateEvent(List<ReorderRequestDB> reorderRequestDBList) {
        this.reorderRequestDBList = reorderRequestDBList;
    }

    public List<ReorderRequestDB> getReorderRequestDBList() {
        return reorderRequestDBList;
    }

}
