/*
 * Event carrying one string, read back through getRefresh.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

public class RefreshEvent {

    private String refresh;

    public RefreshEvent(String refresh) {
        this.refresh = refresh;
    }

    public String getRefresh() {
        return refresh;
    }
}
