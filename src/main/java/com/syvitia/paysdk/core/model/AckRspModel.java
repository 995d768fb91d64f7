package com.syvitia.paysdk.core.model;

/**
 * The pay center's answer to a purchase check: its own order id for the purchase.
 */
public class AckRspModel {
    public String pc_order_id;
}
