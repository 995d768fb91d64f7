/*
 * Stand-in for the TikTok OpenSDK's answer base (not served; minified as d.d.a.a.a.i.b.b_2): the
 * answer's type, error code and message.
 */
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseResp {

    public int errorCode;

    public String errorMsg;

    public abstract int getType();
}
