package com.syvitia.paysdk.core.model;

/**
 * The pay center's answer wrapper: code 0 is success.
 */
public class RspModel<T> {
    public int code;
    public String message;
    public T data;
}
