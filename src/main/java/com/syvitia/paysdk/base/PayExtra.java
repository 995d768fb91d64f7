package com.syvitia.paysdk.base;

/**
 * Extra information of a pay request: GooglePayClient uses it as the restore's sku selector.
 */
public interface PayExtra extends SkuSelector {
}
