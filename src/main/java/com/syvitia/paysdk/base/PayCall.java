/*
 * Carries one payment request from a builder to the payment client chosen for its company id.
 * PayCallBuilder checks the parameters, extracts a numeric uid from the account id and passes it
 * to PayManager.track. Only then does the private constructor look up the client. start either
 * reports failure through PayCallback or posts the call to the main looper, where the client
 * receives it via setPayCall and reads the parameters and callback through the getters.
 */
package com.syvitia.paysdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.pay.core.PayManager;
import app.pay.core.AppLog;

/**
 * 定义支付的结构体
 * 支付调用方式；
 */
public final class PayCall {
    private final PayClient payClient;
    private final PayParam payParam;
    private final String accountId;

    private PayCallback callback;
    private Activity activity;
    /**
     * Shared by all instances, so setPayCall always runs on the main thread, whichever thread
     * calls start.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String getAccountId() {
        return accountId;
    }

    public Activity getActivity() {
        return activity;
    }

    public PayCallback getCallback() {
        return callback;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public void start() {
        // No client was found for the company id at construction time. The failure is reported at
        // once with -100 as both code and responseCode, and nothing is reported if no callback was
        // set.
        if (payClient == null) {
            AppLog.log("payClient 为空，支付sdk未初始化, payCompanyId = " + payParam.getCompanyId());
            if (callback != null) {
                callback.onPayFailed(payParam, -100, -100, "payClient 为空，支付sdk未初始化");
            }
        } else {
            AppLog.log("调用支付");

            mainHandler.post(() -> payClient.setPayCall(this));
        }
    }

    /**
     * 支付接口调用时构造数据
     */
    private PayCall(PayCallBuilder builder) {
        payParam = builder.payParam;
        callback = builder.callback;
        activity = builder.activity;
        accountId = builder.accountId;

        String payCompanyId = (null != payParam) ? payParam.getCompanyId() : null;
        // The client is resolved once here, so a client registered after build is not seen by this
        // call.
        payClient = PayManager.instance.getClient(payCompanyId);
    }

    /**
     * 支付调用类
     */
    public static class PayCallBuilder {
        private PayParam payParam;
        private PayCallback callback;
        private Activity activity;
        private String accountId;

        /**
         * 从 accountId 分解出 uid
         */
        private long parseUid() {
            // Two formats are accepted: a seven-field guest id starting with gc,v1, and a
            // three-field id starting with app,v1,. The uid is the third field in both. Example:
            // app,v1,1111 splits into three parts and yields 1111. A null accountId throws
            // NullPointerException here.
            boolean isGuest = accountId.startsWith("gc,v1,");
            boolean isRegister = accountId.startsWith("app,v1,");

            String[] strArr = accountId.split(",");
            String appUid = "";
            if (isGuest && strArr.length == 7) {
                appUid = strArr[2];
                if ("null".equals(appUid) || "0".equals(appUid)) {
                    throw new RuntimeException("igg.PaySDK appUid不能为null或者0");
                }
            } else if (isRegister && strArr.length == 3) {
                // app,v1,1111
                appUid = strArr[2];
                if ("null".equals(appUid) || "0".equals(appUid)) {
                    throw new RuntimeException("igg.PaySDK appUid不能为null或者0");
                }
            } else {
                throw new RuntimeException("igg.PaySDK PayCall 构造时，accoundId不对，得是gc,v1,a,b,c,d,e开头或者app,v1,a");
            }

            // Non-numeric text throws NumberFormatException. String.split drops trailing empty
            // fields, so an id ending in a comma fails the length check.
            return Long.parseLong(appUid);
        }

        public PayCallBuilder setPayParam(PayParam param) {
            payParam = param;
            return this;
        }

        public PayCallBuilder setCallback(PayCallback param) {
            callback = param;
            return this;
        }

        public PayCallBuilder setActivity(Activity param) {
            activity = param;
            return this;
        }

        public PayCallBuilder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Checks run in this order: payParam, then activity, then accountId parsing, which also
         * makes accountId mandatory. Tracking happens only after all checks pass.
         */
        public PayCall build() {
            if (null == payParam) {
                throw new RuntimeException("igg.PaySDK PayCall 构造时，payParam 不能为空");
            }
            if (null == activity) {
                throw new RuntimeException("igg.PaySDK PayCall 构造时，activity 不能为空");
            }

            long appUid = parseUid();
            PayManager.instance.track(appUid);

            return new PayCall(this);
        }
    }
}
