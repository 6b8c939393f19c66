/*
 * Jackson bean with a public no-argument constructor and a getter and setter for each field. No
 * value is checked, so quantity may be 0 or negative and any reference may be null.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestType;

/**
 * One line of a reorder request: how many packages of which test's consumable are wanted, and the
 * line's own status. Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItems {

    /**
     * InventoryPresenter.createReorderRequest keeps the id and status exactly as the cart set
     * them.
     */
    private String id;
    private TestName testName;
    private TestType testType;
    private String consumableType;
    /**
     * An int here, while CenterInventory counts packages in a long.
     */
    private int quantity;
    /**
     * Separate from the order's own orderStatus; setting one never changes the other.
     */
    private OrderStatus orderItemStatus;

    public OrderItems() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TestName getTestName() {
        return testName;
    }

    public void setTestName(TestName testName) {
        this.testName = testName;
    }

    public TestType getTestType() {
        return testType;
    }

    public void setTestType(TestType testType) {
        this.testType = testType;
    }

    public String getConsumableType() {
        return consumableType;
    }

    public void setConsumableType(String consumableType) {
        this.consumableType = consumableType;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public OrderStatus getOrderItemStatus() {
        return orderItemStatus;
    }

    public void setOrderItemStatus(OrderStatus orderItemStatus) {
        this.orderItemStatus = orderItemStatus;
    }
}
