/*
 * Declares the Retrofit HTTP calls for center inventory and for reorders. Each method returns an
 * unexecuted Call carrying a raw ResponseBody, which the caller must execute or enqueue and then
 * parse. Instances are built by InventoryService, which binds this interface to a base URL.
 */
package com.veldatia.ezdx.ezdx.Inventory.service;

import com.veldatia.ezdx.ezdx.Inventory.model.CenterInventory;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderRequestEntity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InventoryApi {

    @POST("api/v1/inventory/center")
    Call<ResponseBody> createInventory(@Body CenterInventory centerInventory);

    @PUT("api/v1/inventory/center")
    Call<ResponseBody> updateInventory(@Body CenterInventory centerInventory);

    /**
     * Changes the stock of one lot at one center: the center id fills the path, and the lot, test,
     * operation and quantity go as query parameters, so no request body is sent.
     */
    @PUT("api/v1/inventory/center/{centerId}/quantity")
    Call<ResponseBody> updateInventoryQuantity(@Path("centerId") String path,
                                               @Query("lotNumber") String lotNumber,
                                               @Query("testName") String testName,
                                               @Query("operation") String operation,
                                               @Query("quantity") long quantity);

    @POST("api/v1/orders")
    Call<ResponseBody> createRequestReorder(@Body OrderRequestEntity orderRequestEntity);

    /**
     * Marks the order with the given id as received; the id in the path is the only input and no
     * body is sent.
     */
    @PUT("api/v1/orders/{id}/receive")
    Call<ResponseBody> updaterReorder(@Path("id") String id);

}
