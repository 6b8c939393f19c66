/*
 * Result of an inventory create or update: a success flag plus the HTTP status, or 0 when no reply
 * arrived.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

public class InventorySaveEvent {
    private boolean success = false;
    int responseCode = 0;

    public InventorySaveEvent(boolean success, int responseCode) {
        this.success = success;
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        return success;
    }

}
