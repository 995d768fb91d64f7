/*
 * Pairs one purchase's data for acknowledging or consuming it on Google's side with the pay
 * center's result for it. Both fields stay null until they are set.
 */
package com.syvitia.paysdk.core.model;

/**
 * One unacknowledged purchase reported to the pay center during a repair.
 */
public class RepairDataItem {
    private GoogleAckModel googleAckModel;
    private PayCenterData payCenterData;

    public GoogleAckModel getGoogleAckModel() {
        return googleAckModel;
    }

    public void setGoogleAckModel(GoogleAckModel googleAckModel) {
        this.googleAckModel = googleAckModel;
    }

    public PayCenterData getPayCenterData() {
        return payCenterData;
    }

    public void setPayCenterData(PayCenterData payCenterData) {
        this.payCenterData = payCenterData;
    }
}
