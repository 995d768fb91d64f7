package app.pay.core;

import com.syvitia.paysdk.core.model.RepairData;

/**
 * The app's handler of repaired purchases: it verifies each with its server and then acknowledges
 * it. Used as the RestoreCallback of PayClient.setCallback and as the repair callback PayManager
 * hands the purchases found at the billing connection.
 */
public interface RepairCallback extends RestoreCallback {
    void onGetRepairData(RepairData data);

    /** The store could not be asked (code 1: no Play services). */
    default void onRestoreFailed(int code) {
    }

    /** Called when the pay client starts, before its first repair. */
    default void onRepairCheck() {
    }

    @Override
    default void onRepair(RepairData data) {
        onGetRepairData(data);
    }

    @Override
    default void onResult(int code) {
        onRestoreFailed(code);
    }
}
