/*
 * Event carrying a message string, which getRefresh returns.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

public class ReorderRefreshEvent {

    private String message;

    public ReorderRefreshEvent(String message) {
        this.message = message;
    }

    public String getRefresh() {
        return message;
    }
}
