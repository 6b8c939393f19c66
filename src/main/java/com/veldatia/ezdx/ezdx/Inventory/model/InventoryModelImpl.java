/*
 * Runs each inventory operation inside a Callable wrapped by BaseModel.makeObservable and
 * subscribed on the RxJava computation scheduler. Local reads query the greenDAO session from
 * AppApplication's database manager and hand their rows to the UI through EventBus events, not
 * through the Observable, since every callable returns null. Remote writes use InventoryService's
 * Retrofit interfaces with enqueue, so the callable returns before the reply arrives. On success
 * each remote call schedules an InventoryJob or ReorderJob for the center, and the create and
 * update calls also post a result event. updateInventoryInDB alone changes local rows and may
 * schedule an InventoryUploadJob.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import android.content.Context;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Inventory.service.InventoryService;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.BaseModel;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDBDao;
import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;
import com.veldatia.ezdx.ezdx.database.ReorderRequestDBDao;
import com.veldatia.ezdx.ezdx.sync.InventoryJob;
import com.veldatia.ezdx.ezdx.sync.InventoryUploadJob;
import com.veldatia.ezdx.ezdx.sync.ReorderJob;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class InventoryModelImpl extends BaseModel implements InventoryModel{

    private ObjectMapper objectMapper = null;
    InventoryService inventoryService = new InventoryService();
    /**
     * Read once when the model is built, so AppApplication's instance must already exist; it backs
     * the SessionManager that receives the updated inventory row.
     */
    Context context = AppApplication.getInstance().getApplicationContext();
    /**
     * Loads every inventory row of one center, newest UpdateTime first, and posts the rows as an
     * InventoryEvent; a center with no rows yields an empty list, which is still posted.
     */
    @Override
    public Observable<List<CenterInventoryDB>> getInventoryFromDB(final String centerId) {
        return makeObservable(new Callable<List<CenterInventoryDB>>() {
            @Override
            public List<CenterInventoryDB> call() throws Exception {

                List<CenterInventoryDB> centerInventoryDBList = new ArrayList<>();

                centerInventoryDBList = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().queryBuilder()
                        .where(CenterInventoryDBDao.Properties.CenterId.eq(centerId))
                        .orderDesc(CenterInventoryDBDao.Properties.UpdateTime).list();

                EventBus.getDefault().post(new InventoryEvent(centerInventoryDBList));

                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Loads one page of up to ten reorder requests for a center, newest UpdateTime first. Example:
     * offset 20 skips the 20 newest rows and returns rows 21 to 30, or fewer near the end.
     */
    @Override
    public Observable<List<ReorderRequestDB>> getReorderFromDB(final int offset, final String centerId) {
        return makeObservable(new Callable<List<ReorderRequestDB>>() {
            @Override
            public List<ReorderRequestDB> call() throws Exception {

                List<ReorderRequestDB> reorderRequestDBList = new ArrayList<>();

                reorderRequestDBList = AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().queryBuilder().where(ReorderRequestDBDao.Properties.CenterId.eq(centerId))
                        .orderDesc(ReorderRequestDBDao.Properties.UpdateTime).offset(offset).
                        limit(10).list();
                // The first page (offset 0) is posted as a ReorderDBEvent and every other offset
                // as a ReorderUpdateEvent, so subscribers can tell an initial load from a further
                // page.
                if(offset==0)
                EventBus.getDefault().post(new ReorderDBEvent(reorderRequestDBList));
                else
                    EventBus.getDefault().post(new ReorderUpdateEvent(reorderRequestDBList));

                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Sends a new inventory record to the server; the outcome arrives later as an
     * InventorySaveEvent, not through the returned Observable.
     */
    @Override
    public Observable<CenterInventory> createInventory(final CenterInventory centerInventory) {
        return makeObservable(new Callable<CenterInventory>() {
            @Override
            public CenterInventory call() {

                inventoryService.createInventoryApi().createInventory(centerInventory)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Retrofit leaves body() null for non-2xx replies, so a present
                                // body counts as success; an InventoryJob is then scheduled for
                                // the record's center.
                                if(response!=null && response.body()!=null){
                                    InventoryJob.scheduleOnce(centerInventory.getCenterId());
                                    EventBus.getDefault().post(new InventorySaveEvent(true, response.code()));
                                }
                                else{
                                    // The failure event still carries the server's HTTP status
                                    // code.
                                    EventBus.getDefault().post(new InventorySaveEvent(false,response.code()));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A transport failure has no HTTP status, so the event carries 0.
                                EventBus.getDefault().post(new InventorySaveEvent(false, 0));
                            }
                        });


                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Sends a reorder request; SaveEvent reports true only for a 2xx reply that has a body.
     */
    @Override
    public Observable<OrderRequestEntity> createReorderRequest(final OrderRequestEntity orderRequestEntity) {
        return makeObservable(new Callable<OrderRequestEntity>() {
            @Override
            public OrderRequestEntity call() {

                inventoryService.requestReorder().createRequestReorder(orderRequestEntity)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if(response!=null && response.isSuccessful() && response.body()!=null){
                                    // Retrofit on Android delivers callbacks on the main thread,
                                    // so this Handler binds to the main looper and schedules the
                                    // ReorderJob there 3000 ms later.
                                    final Handler handler = new Handler();

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ReorderJob.scheduleOnce(orderRequestEntity.getCenterId());
                                        }
                                    }, 3000);
                                    // Posted at once, before the delayed ReorderJob runs, so
                                    // success means the server accepted the request, not that
                                    // local reorder data has been refreshed.
                                    EventBus.getDefault().post(new SaveEvent(true));
                                }
                                else{
                                    EventBus.getDefault().post(new SaveEvent(false));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                EventBus.getDefault().post(new SaveEvent(false));
                            }
                        });


                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Same flow as createInventory but against the update endpoint: a reply with a body schedules
     * an InventoryJob and posts the status code, and a transport failure posts code 0.
     */
    @Override
    public Observable<CenterInventory> updateInventory(final CenterInventory centerInventory) {
        return makeObservable(new Callable<CenterInventory>() {
            @Override
            public CenterInventory call() {

                inventoryService.createInventoryApi().updateInventory(centerInventory)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if(response!=null && response.body()!=null){
                                    InventoryJob.scheduleOnce(centerInventory.getCenterId());
                                    EventBus.getDefault().post(new InventorySaveEvent(true, response.code()));
                                }
                                else{
                                    EventBus.getDefault().post(new InventorySaveEvent(false,response.code()));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                EventBus.getDefault().post(new InventorySaveEvent(false, 0));
                            }
                        });

                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Records one use of a local inventory item. It finds the row for the session's center and the
     * argument's inventoryId, sets its sync flag and used count, and writes it back; only
     * inventoryId is read from the argument.
     */
    @Override
    public Observable<CenterInventoryDB> updateInventoryInDB(final CenterInventoryDB centerInventory, final boolean isAbort) {
        return makeObservable(new Callable<CenterInventoryDB>() {
            @Override
            public CenterInventoryDB call() throws Exception {

                // Falls back to an empty center id when the session has none, so the query below
                // still runs.
                String centerId = "";
                if(new SessionManager(AppApplication.getInstance()).getCenterDetails().getId()!=null){
                    centerId = new SessionManager(AppApplication.getInstance()).getCenterDetails().getId();
                }

                List<CenterInventoryDB> centerInventoryDBList = new ArrayList<>();

                    centerInventoryDBList = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().queryBuilder()
                            .where(CenterInventoryDBDao.Properties.CenterId.eq(centerId),
                                    CenterInventoryDBDao.Properties.InventoryId.eq(centerInventory.getInventoryId())).list();

                    // Only the first matching row is changed, and isSync is set to the inverse of
                    // isAbort. If nothing matches, no row is written and the session is untouched,
                    // but an abort still schedules the upload job below.
                    if (centerInventoryDBList != null && centerInventoryDBList.size() > 0) {

                        if(isAbort){
                            centerInventoryDBList.get(0).setIsSync(false);
                        }
                        else{
                            centerInventoryDBList.get(0).setIsSync(true);
                        }

                        // Each call adds one used item, e.g. usedItems 4 becomes 5; items itself
                        // is not changed.
                        if(centerInventoryDBList.get(0)!=null) centerInventoryDBList.get(0).setUsedItems(centerInventoryDBList.get(0).getUsedItems()+1);
                        Timber.d("Inventory while updating Used item : " + centerInventoryDBList.get(0).getUsedItems());
                        Timber.d("Inventory while updating items : " + centerInventoryDBList.get(0).getItems());

                        // Writes the whole list in one transaction, though only its first element
                        // was modified.
                        AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().updateInTx(centerInventoryDBList);

                        // Also hands the updated row and its lot number to the session store.
                        new SessionManager(context).saveInventoryDetails(centerInventoryDBList.get(0).getLotNumber(),centerInventoryDBList.get(0));
                    }

                // An abort schedules InventoryUploadJob for the session's center whether or not a
                // row was found; an exception from scheduling does not propagate, so the database
                // update above still stands.
                if (isAbort)  {
                    try {
                        InventoryUploadJob.scheduleOnce(centerId);
                        Timber.d("Inventory is service called");
                    } catch (Exception e) {

                    }
                }

                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Takes the session's full test master list and keeps the masters whose test name appears in
     * the session's consumable test list, then posts them as a ConsumableTestMasterEvent.
     */
    @Override
    public Observable<List<TestMaster>> getAllConsumableTestFromDB() {
        return makeObservable(new Callable<List<TestMaster>>() {
            @Override
            public List<TestMaster> call() {

               List<TestName> consumableTestList = new SessionManager(AppApplication.getInstance()).getConsumableTestList();
               List<TestMaster> testMasterList = new SessionManager(AppApplication.getInstance()).getAllTestMasterList();
               List<TestMaster> consumablePresent = new ArrayList<>();

                // The outer loop runs over consumable names, so their order is kept, and names are
                // compared with TestName.equals. Example: consumables [A, B] and masters [B, C, A]
                // give [A, B]. A master is added once for each matching consumable entry, so a
                // repeated name adds it twice.
                for(int i=0;i<consumableTestList.size();i++){
                    for(int j=0;j<testMasterList.size();j++){
                        if(consumableTestList.get(i).equals(testMasterList.get(j).getTestName())){
                            consumablePresent.add(testMasterList.get(j));
                        }
                    }
                }

                EventBus.getDefault().post(new ConsumableTestMasterEvent(consumablePresent));

                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Loads the session center's inventory rows whose TestName column equals the argument and
     * posts them as an InventoryEvent, the same event type that getInventoryFromDB posts.
     */
    @Override
    public Observable<List<CenterInventoryDB>> getInventoryForTestFromDB(final String testName) {
        return makeObservable(new Callable<List<CenterInventoryDB>>() {
            @Override
            public List<CenterInventoryDB> call() throws Exception {

                objectMapper = new ObjectMapper();
                String centerId = new SessionManager(AppApplication.getInstance()).getCenterDetails().getId();

                List<CenterInventoryDB> centerInventoryDBList = new ArrayList<>();

                centerInventoryDBList = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().queryBuilder()
                        .where(CenterInventoryDBDao.Properties.CenterId.eq(centerId),
                                CenterInventoryDBDao.Properties.TestName.eq(testName)).list();

                EventBus.getDefault().post(new InventoryEvent(centerInventoryDBList));

                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Sends an update for the reorder request with this ID; a 2xx reply with a body schedules a
     * ReorderJob for the center 2000 ms later. No event is posted for either outcome.
     */
    @Override
    public Observable<OrderRequestEntity> updateReorderRequest(final String ID, final String centerId) {
        return makeObservable(new Callable<OrderRequestEntity>() {
            @Override
            public OrderRequestEntity call() throws Exception {

                inventoryService.requestReorder().updaterReorder(ID)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response != null && response.isSuccessful() && response.body() != null){
                                    final Handler handler = new Handler();

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ReorderJob.scheduleOnce(centerId);
                                        }
                                    }, 2000);

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });

                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }


}
