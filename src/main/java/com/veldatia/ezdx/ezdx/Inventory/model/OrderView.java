package com.veldatia.ezdx.ezdx.Inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An order together with the display names the server resolved for it (center, facility and the
 * user who ordered). Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderView {

    private OrderRequestEntity order;
    private String centerName;
    private String facilityName;
    private String userName;

    public OrderRequestEntity getOrder() {
        return order;
    }

    public void setOrder(OrderRequestEntity order) {
        this.order = order;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
