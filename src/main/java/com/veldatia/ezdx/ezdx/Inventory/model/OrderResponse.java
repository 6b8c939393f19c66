package com.veldatia.ezdx.ezdx.Inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a center's orders. count is the server's total and is not derived from the list size.
 * Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderResponse {

    private List<OrderRequestEntity> orders = new ArrayList<>();
    private long count;

    public List<OrderRequestEntity> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderRequestEntity> orders) {
        this.orders = orders;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
