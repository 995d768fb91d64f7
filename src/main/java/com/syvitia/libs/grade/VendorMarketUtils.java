package com.syvitia.libs.grade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The vendor's own app market (Huawei, OPPO, Xiaomi, Samsung channels): the market: link of
 * this app, left to whichever market the device has.
 */
public final class VendorMarketUtils {

    private VendorMarketUtils() {
    }

    public static void openVendorMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
