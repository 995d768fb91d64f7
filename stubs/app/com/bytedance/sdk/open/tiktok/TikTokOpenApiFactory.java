/*
 * Stand-in for the TikTok OpenSDK's entry point (the SDK is not served here; the app's files name
 * it minified as d.d.a.a.a.d_2): hands out the open API for an activity, with the client key the
 * app set up through vendor.tiktok.open.sdk.api.TikTokSdk.
 */
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApiImpl;

import vendor.tiktok.open.sdk.api.TikTokSdk;

public class TikTokOpenApiFactory {

    public static TikTokOpenApi create(Activity activity) {
        return new TikTokOpenApiImpl(activity, TikTokSdk.INSTANCE.getConfig());
    }
}
