package com.syvitia.paysdk.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases a repair reported to the pay center, for the app to verify and acknowledge.
 */
public class RepairData {
    private List<RepairDataItem> repairDataItems = new ArrayList<>();

    public List<RepairDataItem> getRepairDataItems() {
        return repairDataItems;
    }

    public void setRepairDataItems(List<RepairDataItem> repairDataItems) {
        this.repairDataItems = repairDataItems;
    }

    @Override
    public String toString() {
        return "RepairData{items=" + repairDataItems.size() + "}";
    }
}
