package com.veldatia.ezdx.ezdx.Inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of order views. count is the server's total and is not derived from the list size.
 * Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderViewResponse {

    private List<OrderView> orderViews = new ArrayList<>();
    private long count;

    public List<OrderView> getOrderViews() {
        return orderViews;
    }

    public void setOrderViews(List<OrderView> orderViews) {
        this.orderViews = orderViews;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
