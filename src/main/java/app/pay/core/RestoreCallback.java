package app.pay.core;

import com.syvitia.paysdk.core.model.RepairData;

/**
 * Told when PayClient.setCallback has checked the owned purchases: onRepair with the
 * unacknowledged ones it reported to the pay center, or onResult(1) when the store gives no
 * purchase lists (no Play services). A callback that only needs to know the check is over (a
 * lambda) gets onResult for both.
 */
public interface RestoreCallback {
    void onResult(int code);

    default void onRepair(RepairData data) {
        onResult(0);
    }
}
