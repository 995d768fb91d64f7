/*
 * Stand-in for the TikTok OpenSDK's media content (the SDK is not served here): holds the media
 * object a share request sends.
 */
package com.bytedance.sdk.open.tiktok.base;

public class MediaContent {
    public VideoObject mMediaObject;
}
