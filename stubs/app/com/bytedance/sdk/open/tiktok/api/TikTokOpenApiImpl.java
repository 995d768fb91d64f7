/*
 * Stand-in for the TikTok OpenSDK's open API implementation (the SDK is not served here). share
 * sends the request's video paths to the TikTok app (com.ss.android.ugc.trill) with the caller's
 * package, its callback activity (<package>.tiktokapi.TikTokEntryActivity, the SDK's default) and
 * the client key; handleIntent turns the answer the TikTok app sends back into a Share.Response,
 * or reports the intent as an error when it carries no answer.
 */
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

import vendor.tiktok.open.sdk.api.TikTokConfig;

public class TikTokOpenApiImpl implements TikTokOpenApi {

    public static final String TIKTOK_PACKAGE = "com.ss.android.ugc.trill";
    public static final String EXTRA_VIDEO_PATHS = "tiktok.share.video_paths";
    public static final String EXTRA_CALLER_PACKAGE = "tiktok.share.caller_package";
    public static final String EXTRA_CALLER_ENTRY = "tiktok.share.caller_entry";
    public static final String EXTRA_CLIENT_KEY = "tiktok.share.client_key";
    public static final String EXTRA_TYPE = "tiktok.share.type";
    public static final String EXTRA_ERROR_CODE = "tiktok.share.error_code";
    public static final String EXTRA_ERROR_MSG = "tiktok.share.error_msg";

    private final Activity activity;
    private final TikTokConfig config;

    public TikTokOpenApiImpl(Activity activity, TikTokConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public boolean share(Share.Request request) {
        if (config == null || request == null || request.mMediaContent == null
                || request.mMediaContent.mMediaObject == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(TIKTOK_PACKAGE)
                .setType("video/*")
                .putStringArrayListExtra(EXTRA_VIDEO_PATHS, request.mMediaContent.mMediaObject.mVideoPaths)
                .putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName())
                .putExtra(EXTRA_CALLER_ENTRY, activity.getPackageName() + ".tiktokapi.TikTokEntryActivity")
                .putExtra(EXTRA_CLIENT_KEY, config.getClientKey());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (handler == null) {
            return false;
        }
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (type != Share.Response.TYPE) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        response.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        handler.onResp(response);
        return true;
    }
}
