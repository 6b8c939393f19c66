/*
 * Contract for inventory and reorder reads and writes, each returning an RxJava 1 Observable; in
 * InventoryModelImpl the results actually arrive as EventBus events.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.List;

import rx.Observable;

public interface InventoryModel {

    Observable<List<CenterInventoryDB>> getInventoryFromDB(String centerId);
    Observable<CenterInventory> createInventory(CenterInventory centerInventory);
    Observable<OrderRequestEntity> createReorderRequest(OrderRequestEntity orderRequestEntity);
    Observable<CenterInventory> updateInventory(CenterInventory centerInventory);
    Observable<CenterInventoryDB> updateInventoryInDB(CenterInventoryDB centerInventory, boolean isAbort);
    /**
     * offset is the number of rows skipped; InventoryModelImpl returns pages of ten rows.
     */
    Observable<List<ReorderRequestDB>> getReorderFromDB(int offset, String centerId);
    Observable<List<TestMaster>> getAllConsumableTestFromDB();
    /**
     * InventoryModelImpl compares this argument with the test name column and takes the center
     * from the session.
     */
    Observable<List<CenterInventoryDB>> getInventoryForTestFromDB(String centerId);
    Observable<OrderRequestEntity> updateReorderRequest(String ID, String centerId);


}
