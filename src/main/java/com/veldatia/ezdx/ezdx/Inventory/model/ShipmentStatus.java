/*
 * Shipment states stored in OrderShipments; JSON must use these exact names.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

public enum ShipmentStatus {
    DISPATCHED,RECEIVED
}
