/*
 * Carries a product query to the payment client registered for the query's company id, the same
 * way PayCall carries a payment. The builder requires a QueryParam and the constructor resolves
 * the client once. execute either reports failure or posts setQueryCall to the main looper.
 */
package com.syvitia.paysdk.base;

import android.os.Handler;
import android.os.Looper;

import app.pay.core.PayManager;
import app.pay.core.AppLog;

public final class QueryCall {
    private final QueryParam queryParam;
    private final PayClient payClient;
    private final QueryCallback callback;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QueryCallback getCallback() {
        return callback;
    }

    public QueryParam getQueryParam() {
        return queryParam;
    }

    public final void execute() {
        // As in PayCall, a missing client is logged and the callback is told the query failed.
        if (payClient == null) {
            AppLog.log("payClient 为空，支付sdk未初始化, 无法查询商品信息 " + queryParam.getCompanyId());
            if (callback != null) {
                // The failure carries the query, false and a null result; if no callback is set,
                // nothing is reported.
                callback.onQueryResult(queryParam, false, null);
            }
        } else {
            AppLog.log("调用查询");
            mainHandler.post(() -> payClient.setQueryCall(this));
        }
    }

    private QueryCall(QueryCallBuilder b) {
        this.queryParam = b.queryParam;
        this.callback = b.callback;
        // build guarantees that queryParam is not null. Its company id defaults to the Google
        // company id when not set.
        String companyId = queryParam.getCompanyId();
        payClient = PayManager.instance.getClient(companyId);
    }

    public static class QueryCallBuilder {
        private QueryParam queryParam;
        private QueryCallback callback;

        public QueryCallBuilder setQueryParam(QueryParam param) {
            queryParam = param;
            return this;
        }

        public QueryCallBuilder setCallback(QueryCallback param) {
            callback = param;
            return this;
        }

        public QueryCall build() {
            if (null == queryParam) {
                throw new RuntimeException("igg.PaySDK QueryCall 查询商品构造失败， QueryParam 为空");
            }

            return new QueryCall(this);
        }
    }

}
