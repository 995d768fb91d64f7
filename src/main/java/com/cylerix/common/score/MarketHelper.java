/*
 * Sends the user to an app's store listing, choosing between a vendor store, the Play Store app
 * and a web page. openMarket combines the device brand from getBrand with the build channel from
 * getChannel, and hands off to VendorMarketUtils only when both name the same vendor. Otherwise it
 * checks isPackageInstalled for the Play Store package and falls back to web URLs when a start
 * fails. isRapidRepeat is a separate debounce that keeps one static timestamp shared by all
 * callers.
 */
package com.cylerix.common.score;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.syvitia.libs.grade.EmptyUtils;
import com.syvitia.libs.grade.VendorMarketUtils;

import java.util.List;
import java.util.Locale;

class MarketHelper {

    /**
     * Time of the last call to isRapidRepeat that was not rejected; it starts at 0, so the first
     * call passes.
     */
    private static long lastClickTime;

    /**
     * 判断应用是否已经安装
     *
     * @param pkgName  包名
     */
    public static boolean isPackageInstalled(Context mContext, String pkgName) {
        PackageManager pckMan = mContext.getApplicationContext().getPackageManager();
        if (pckMan == null) {
            return false;
        }
        // Each installed name is lowercased before comparing, so only an all-lowercase pkgName can
        // match; an empty list returns false.
        List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo pInfo = packageInfo.get(i);
            if (pkgName.equals(pInfo.packageName.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A gap under 800 ms is rejected without moving the mark, so a burst counts from its first
     * accepted call: accepted at 1000, calls at 1500 and 1700 are rejected, and one at 1900 is
     * accepted and becomes the new mark; a zero or negative gap counts as accepted.
     */
    public static boolean isRapidRepeat() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD > 0 && timeD < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 华为设备
     */
    public static boolean isHuawei() {
        return getBrand().trim().toLowerCase().contains("huawei") || getBrand().trim().toLowerCase().contains("honor");
    }

    /**
     * oppo设备
     */
    public static boolean isOppo() {
        return getBrand().trim().toLowerCase().contains("oppo");
    }
    public static boolean isSamsung() {
        return getBrand().trim().toLowerCase().contains("samsung");
    }
    public static boolean isXiaomi() {
        return getBrand().trim().toLowerCase().contains("xiaomi");
    }

    /**
     * 跳转渠道应用市场/Google Play 详情页
     */
    public static void openMarket(Context context, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // The vendor store is used only when brand and channel agree; by short-circuit
            // getChannel runs only for a matching brand, and anything it throws lands in the catch
            // below.
            if (MarketHelper.isHuawei() && "huawei".equals(MarketHelper.getChannel(context))) {
                VendorMarketUtils.openVendorMarket(context);
                return;
            } else if (MarketHelper.isOppo() && "oppo".equals(MarketHelper.getChannel(context))) {
                VendorMarketUtils.openVendorMarket(context);
                return;
            } else if (MarketHelper.isXiaomi() && "xiaomi".equals(MarketHelper.getChannel(context))) {
                VendorMarketUtils.openVendorMarket(context);
                return;
            } else if (MarketHelper.isSamsung() && "samsung".equals(MarketHelper.getChannel(context))) {
                VendorMarketUtils.openVendorMarket(context);
                return;
            }

            // A market URI goes explicitly to the Play Store package when present, otherwise the
            // web listing goes to any handler; FLAG_ACTIVITY_NEW_TASK lets the start work from a
            // non-Activity context.
            if (MarketHelper.isPackageInstalled(context, "com.android.vending")) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure above retries the web listing with an explicit browser activity, then
            // once more with no target; an exception from that last try reaches the caller.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                context.startActivity(intent);
            } catch (Exception e2) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
    public static String getChannel(Context context) {
        // Returned when the meta-data holds no usable value or the package is not found; only
        // NameNotFoundException is caught here.
        String channel = "ggps";
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object channelName = appInfo.metaData.get("CHANNEL_KEY");
            if (!EmptyUtils.isEmpty4(channelName) && !TextUtils.isEmpty(channelName.toString())) {
                channel = channelName.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static String getBrand() {
        // A null brand becomes an empty string that matches no brand check; otherwise all
        // whitespace is removed before the substring checks.
        return Build.BRAND == null ? "" : Build.BRAND.trim().replaceAll("\\s*", "");
    }
}
