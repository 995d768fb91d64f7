/*
 * Stand-in for the TikTok OpenSDK's callback (not served; minified in the app's files as
 * d.d.a.a.a.i.a.a_2): what TikTokOpenApi.handleIntent reports.
 */
package com.bytedance.sdk.open.tiktok.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public interface IApiEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);

    void onErrorIntent(Intent intent);
}
