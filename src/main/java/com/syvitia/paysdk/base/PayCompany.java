package com.syvitia.paysdk.base;

/**
 * The pay channels the SDK knows. The id keys the client registry (PayManager) and goes into
 * PayParam/QueryParam.
 */
public enum PayCompany {
    GOOGLE("google");

    private final String id;

    PayCompany(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
