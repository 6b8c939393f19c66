/*
 * EventBus payload for inventory reads. The list constructor, used by getInventoryFromDB and
 * getInventoryForTestFromDB, leaves centerInventory null, and the single-record constructor leaves
 * the list empty, so a reader must know which form it received.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;

import java.util.ArrayList;
import java.util.List;

public class InventoryEvent {

    CenterInventory centerInventory;
    private List<CenterInventoryDB> centerInventoryDBList = new ArrayList<>();

    public InventoryEvent(CenterInventory centerInventory) {
        this.centerInventory = centerInventory;
    }

    public InventoryEvent(List<CenterInventoryDB> centerInventoryDBList) {
        this.centerInventoryDBList = centerInventoryDBList;
    }

    public CenterInventory getCenterInventory() {
        return centerInventory;
    }

    public List<CenterInventoryDB> getInventoryList(){
        return centerInventoryDBList;
    }

}
