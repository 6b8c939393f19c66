/*
 * Outcome of createReorderRequest, posted over EventBus; true only for a 2xx reply with a body.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

public class SaveEvent {

    private boolean success = false;

    public SaveEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
