package com.veldatia.ezdx.ezdx.Inventory;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Inventory.model.CenterInventory;
import com.veldatia.ezdx.ezdx.Inventory.model.InventoryModel;
import com.veldatia.ezdx.ezdx.Inventory.model.InventoryModelImpl;
import com.veldatia.ezdx.ezdx.Inventory.model.InventorySaveEvent;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderItems;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderRequestEntity;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderStatus;
import com.veldatia.ezdx.ezdx.Inventory.model.SaveEvent;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Starts the inventory and reorder operations of InventoryModelImpl for the Inventory screens
 * and the dashboard. The model posts every result on EventBus (InventoryEvent, ReorderDBEvent /
 * ReorderUpdateEvent, ConsumableTestMasterEvent, InventorySaveEvent, SaveEvent); when an
 * operation throws before the model could answer, the failure event its screen waits for is
 * posted here.
 */
public class InventoryPresenter {

    InventoryModel inventoryModel = new InventoryModelImpl();

    public InventoryPresenter() {

    }

    /** Lots of the center, newest first, posted as InventoryEvent. */
    public void getInventoryListFromDB(String centerId) {
        subscribe(inventoryModel.getInventoryFromDB(centerId), "getInventoryFromDB", null);
    }

    /** Reorder requests of the center, 10 from offset: ReorderDBEvent for 0, else ReorderUpdateEvent. */
    public void getReorderListFromDB(int offset, String centerId) {
        subscribe(inventoryModel.getReorderFromDB(offset, centerId), "getReorderFromDB", null);
    }

    /** Creates the lot on the server; InventorySaveEvent(ok, HTTP code) follows. */
    public void addInventory(CenterInventory centerInventory) {
        subscribe(inventoryModel.createInventory(centerInventory), "createInventory", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new InventorySaveEvent(false, 0));
            }
        });
    }

    /** Updates the lot on the server; InventorySaveEvent(ok, HTTP code) follows. */
    public void updateInventory(CenterInventory centerInventory) {
        subscribe(inventoryModel.updateInventory(centerInventory), "updateInventory", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new InventorySaveEvent(false, 0));
            }
        });
    }

    /** The consumable tests of the user's test masters, posted as ConsumableTestMasterEvent. */
    public void testListFromSession() {
        subscribe(inventoryModel.getAllConsumableTestFromDB(), "getAllConsumableTestFromDB", null);
    }

    /**
     * Places an order for the items (quantities, ids and item status already set by the cart):
     * a new order of the current center and facility, ordered by the current user, shipped to the
     * center's address. SaveEvent(ok) follows.
     */
    public void createReorderRequest(List<OrderItems> orderItems) {
        SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
        User user = sessionManager.getCurrentUser();
        Center center = sessionManager.getCenterDetails();
        OrderRequestEntity order = new OrderRequestEntity();
        order.setId(UUID.randomUUID().toString());
        if (user != null) {
            order.setCenterId(user.getCenterId());
            order.setFacilityId(user.getOrganizationId());
            order.setOrderedBy(user.getUserId());
        }
        if (center != null) {
            if (order.getCenterId() == null) {
                order.setCenterId(center.getId());
            }
            order.setShipmentAddress(center.getAddress());
        }
        order.setOrderItems(orderItems);
        order.setOrderStatus(OrderStatus.ORDER_PLACED);
        DateTime now = new DateTime(DateTimeZone.UTC);
        order.setCreateTime(now.toDate());
        order.setUpdateTime(now.toDate());
        subscribe(inventoryModel.createReorderRequest(order), "createReorderRequest", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SaveEvent(false));
            }
        });
    }

    /** Marks the dispatched order received; the reorder list is downloaded again afterwards. */
    public void updateReorder(String orderId, String centerId) {
        subscribe(inventoryModel.updateReorderRequest(orderId, centerId), "updateReorderRequest", null);
    }

    private <T> void subscribe(Observable<T> observable, final String operation, final Runnable onFailure) {
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("InventoryModelImpl -> " + operation + "() " + e);
                        if (onFailure != null) {
                            onFailure.run();
                        }
                    }

                    @Override
                    public void onNext(T t) {
                    }
                });
    }
}
