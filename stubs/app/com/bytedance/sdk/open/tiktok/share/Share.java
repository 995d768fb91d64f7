/*
 * Stand-in for the TikTok OpenSDK's share request (the SDK is not served here): the media content
 * the request carries.
 */
package com.bytedance.sdk.open.tiktok.share;

import com.bytedance.sdk.open.tiktok.base.MediaContent;

public class Share {
    public static class Request {
        public MediaContent mMediaContent;
    }
}
