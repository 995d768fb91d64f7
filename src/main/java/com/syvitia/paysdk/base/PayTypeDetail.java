/*
 * Kinds of purchasable product: consumable, non-consumable and subscription.
 */
package com.syvitia.paysdk.base;

public enum PayTypeDetail {

    /**
     * 消耗型商品，一次性
     */
    INAPP_CONSUME,

    /**
     * 非消耗型商品
     */
    INAPP_NON_CONSUME,

    /**
     * 订阅型商品
     */
    SUBS

    ;

}
