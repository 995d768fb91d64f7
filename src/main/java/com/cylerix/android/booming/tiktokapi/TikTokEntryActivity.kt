/*
 * Receives callbacks from the TikTok open SDK. onCreate builds a TikTokOpenApi and hands it the
 * launching intent, with this activity as the event handler. A response of type 4 shows its error
 * message as a short toast, an intent the SDK rejects shows a long share-failed toast, and
 * requests are ignored.
 */
package com.cylerix.android.booming.tiktokapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cylerix.android.booming.R
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp
import com.bytedance.sdk.open.tiktok.share.Share

class TikTokEntryActivity : Activity(), IApiEventHandler {
    /**
     * Assigned in onCreate; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var ttOpenApi: TikTokOpenApi

    /**
     * Only a response whose type is 4 shows a toast, and it must then be a Share.Response or the
     * cast throws. Other responses are ignored.
     */
    override fun onResp(response: BaseResp?) {
        if (response != null) {
            when (response.type) {
                4 -> {
                    ToastUtils.showShort((response as Share.Response).errorMsg)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ttOpenApi = TikTokOpenApiFactory.create(this)
        // Must follow the assignment above; it passes this activity as the handler that receives
        // onResp, onReq or onErrorIntent.
        ttOpenApi.handleIntent(intent, this)
    }

    override fun onReq(response: BaseReq?) {

    }

    override fun onErrorIntent(intent: Intent?) {
        ToastUtils.showLong(R.string.text_share_fail)
    }
}
