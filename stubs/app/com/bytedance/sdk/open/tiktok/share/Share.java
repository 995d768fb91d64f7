/*
 * Stand-in for the TikTok OpenSDK's share request and answer (the SDK is not served here): the
 * media content the request carries, and the answer (type 4) the TikTok app sends back.
 */
package com.bytedance.sdk.open.tiktok.share;

import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class Share {
    public static class Request {
        public MediaContent mMediaContent;
    }

    public static class Response extends BaseResp {
        public static final int TYPE = 4;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
