/*
 * Stand-in for the TikTok OpenSDK's request base (not served; minified as d.d.a.a.a.i.b.a_2).
 */
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseReq {

    public abstract int getType();
}
