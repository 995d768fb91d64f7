/*
 * Stand-in for the TikTok OpenSDK's video share object (the SDK is not served here): the paths of
 * the videos a share request carries.
 */
package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;

public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
