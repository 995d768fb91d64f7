package com.syvitia.paysdk.base;

import com.syvitia.paysdk.core.model.GoogleAckModel;

import app.pay.core.RestoreCallback;

/**
 * One payment channel. PayCall and QueryCall look it up by company id and call setPayCall or
 * setQueryCall on the main thread.
 */
public interface PayClient {

    /**
     * 获取这个支付的名字
     */
    String getChannelName();

    /**
     * 支付接口，具体的支付由具体客户实现
     * payCall里面有支付必须的参数
     * @param payCall 支付调用
     */
    PayClient setPayCall(PayCall payCall);

    /**
     * 查询商品，具体的查询由具体客户实现
     * @param queryCall 查询调用
     */
    PayClient setQueryCall(QueryCall queryCall);

    /**
     * 确认商品发货。
     *
     * @param productType 商品类型：订阅型，消耗型，非消耗型
     * @param ackModel 订单信息
     */
    void ackPurchase(PayTypeDetail productType, final GoogleAckModel ackModel);


    void setCallback(RestoreCallback callback);

}
