/*
 * Stand-in for the TikTok OpenSDK's open API (not served; minified in the app's files as
 * d.d.a.a.a.f.a_2): share a request to the TikTok app, and read the answer it sends back to the
 * app's callback activity.
 */
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

public interface TikTokOpenApi {

    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean share(Share.Request request);
}
