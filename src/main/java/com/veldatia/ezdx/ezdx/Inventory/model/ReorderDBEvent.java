/*
 * Carries the first page of a center's reorder requests, which getReorderFromDB posts when offset
 * is 0; the constructor replaces the default empty list.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;

import java.util.ArrayList;
import java.util.List;

public class ReorderDBEvent {

    List<ReorderRequestDB> reorderRequestDBList = new ArrayList<>();
    CenterInventory centerInventory;

    public ReorderDBEvent(List<ReorderRequestDB> reorderRequestDBList) {
        this.reorderRequestDBList = reorderRequestDBList;
    }

    public List<ReorderRequestDB> getReorderRequestDBList() {
        return reorderRequestDBList;
    }

}
