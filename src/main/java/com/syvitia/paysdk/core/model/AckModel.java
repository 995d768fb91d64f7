package com.syvitia.paysdk.core.model;

/**
 * The body of the pay center's /payment/check/google_pay: one Google purchase to check.
 */
public class AckModel {
    /** "subs" or "inapp" */
    public String _payType;
    public String purchase_token;
    public String product_id;
    public String order_id;
    /** the obfuscated account id the purchase was made with ("app,v1,<uin>") */
    public String account_id;
    /** 1 when the purchase is reported by a restore */
    public int resume;
}
