package com.syvitia.paysdk.core.model;

/**
 * The pay center's result for one purchase: its order id (the pid of /api/pay_verify) and code.
 */
public class PayCenterData {
    private String pcOrderId;
    private int code;

    public String getPcOrderId() {
        return pcOrderId;
    }

    public void setPcOrderId(String pcOrderId) {
        this.pcOrderId = pcOrderId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
