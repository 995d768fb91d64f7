/*
 * Helpers for opening the app's store page and for throttling rapid clicks. openMarket picks a
 * route. It uses a vendor store when both the device brand and the build's channel meta-data name
 * the same vendor. Otherwise it uses the Play Store app if installed, else the web page, with
 * browser fallbacks if launching throws. isFastClick keeps one static timestamp shared by every
 * caller in the process.
 */
package com.syvitia.libs.grade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * 市场工具类
 */
@Deprecated
class MarketUtils {
    /**
     * Written only by isFastClick when a click is accepted; it starts at 0, so the first call
     * passes.
     */
    private static long lastClickTime;

    /**
     * 是否安装 应用程序包
     */
    public static boolean isPackageInstalled(Context context, String url) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }

        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            // Installed names are lower-cased with an English locale and compared exactly, so the
            // argument must already be lower case.
            if (url.equals(packageInfo.packageName.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 拦截按钮快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The window is measured from the last accepted click. With lastClickTime 1000, a call at
        // 1500 gives 500 and is blocked without updating the time. A call at 1900 gives 900,
        // passes and stores 1900. A difference of 0 or less also passes.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 是否 华为 设备
     */
    public static boolean isHuaweiDevice() {
        return getBrand().trim().toLowerCase().contains("huawei") || getBrand().trim().toLowerCase().contains("honor");
    }

    /**
     * 是否 OPPO 设备
     */
    public static boolean isOppoDevice() {
        return getBrand().trim().toLowerCase().contains("oppo");
    }

    /**
     * 是否 三星 设备
     */
    public static boolean isSamsungDevice() {
        return getBrand().trim().toLowerCase().contains("samsung");
    }

    /**
     * 是否 小米设备
     */
    public static boolean isXiaomiDevice() {
        return getBrand().trim().toLowerCase().contains("xiaomi");
    }

    /**
     * 打开 应用市场
     * @param context 上下文
     *  @param packageName 包名
     */
    public static void openMarket(Context context, String packageName) {
        try {
            // An empty package name opens nothing and returns silently.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // 华为市场
            if (isHuaweiDevice() && "huawei".equals(getChannel(context))) {
                VendorMarketUtils.openVendorMarket(context);
                return;
            }

            // OPPO 市场
            if (isOppoDevice() && "oppo".equals(getChannel(context))) {
                VendorMarketUtils.openVendorMarket(context);
                return;
            }

            // 小米市场
            if (isXiaomiDevice() && "xiaomi".equals(getChannel(context))) {
                VendorMarketUtils.openVendorMarket(context);
                return;
            }

            // 三星市场
            if (isSamsungDevice() && "samsung".equals(getChannel(context))) {
                VendorMarketUtils.openVendorMarket(context);
                return;
            }

            // 默认谷歌市场
            if (isPackageInstalled(context, "com.android.vending")) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the market URI to the store package keeps other apps that handle market
                // links from taking it. NEW_TASK is required when the context is not an activity.
                goToMarket.setPackage("com.android.vending");
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            } else {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        } catch (Exception e) {
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                context.startActivity(intent);
            }catch (Exception e1){
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        }
    }

    /**
     * 获得应用市场渠道号，如果需要的话
     */
    public static String getChannel(Context context) {
        // This default is returned when the meta-data is missing or empty, or the package lookup
        // fails.
        String value = "ggps";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object meta = applicationInfo.metaData != null ? applicationInfo.metaData.get("CHANNEL_KEY") : null;
            // Any meta-data type is accepted and converted with toString, so an integer value 5
            // becomes "5".
            if (!EmptyUtils.isEmpty4(meta) && !TextUtils.isEmpty(meta.toString())) {
                value = meta.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 获得品牌
     */
    public static String getBrand() {
        // Trims and then strips every whitespace run, so a brand with inner spaces is joined; a
        // null brand gives an empty string.
        return Build.BRAND != null ? Build.BRAND.trim().replaceAll("\\s*", "") : "";
    }
}
