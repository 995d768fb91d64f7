/*
 * Receives payment outcomes: a generic result with extra data, a finished result with
 * payment-center and Google acknowledge models, or a failure with codes.
 */
package com.syvitia.paysdk.base;

import androidx.annotation.Nullable;

import com.syvitia.paysdk.core.model.GoogleAckModel;
import com.syvitia.paysdk.core.model.PayCenterData;

public interface PayCallback {

    /**
     * 支付结束后对数据的回调接口
     */
    void onPayResult(PayParam result, Object extra);
    void onPayFinished(PayParam result, boolean isSuccess, PayCenterData model, GoogleAckModel ackModel);
    void onPayFailed(@Nullable PayParam payParam, int code, int responseCode, String msg);
}
