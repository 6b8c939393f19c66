/*
 * States an order passes through, including cancellation and partial allocation.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

public enum OrderStatus {
    ORDER_PLACED, FULFILLED, DISPATCHED, CANCELLED, RECEIVED, PARTIALLY_ALLOCATED
}
