/*
 * Jackson target for a server reply holding a list of center inventory records under the JSON key
 * center_inventory, plus a long count. Unknown keys are ignored, so extra fields in the reply do
 * not break parsing.
 */
package com.veldatia.ezdx.ezdx.Inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CenterInventoryResponse {

    @JsonProperty("center_inventory")
    private List<CenterInventory> CenterInventory;
    private long count;


    public List<CenterInventory> getCenterInventory() {
        return CenterInventory;
    }

    public void setCenterInventory(List<CenterInventory> CenterInventory) {
        this.CenterInventory = CenterInventory;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
