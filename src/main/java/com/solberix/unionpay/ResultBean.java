/*
 * Holds one parsed payment outcome: resultCode 1, 0 or -1 and a message.
 */
package com.solberix.unionpay;

/**
 * 银联支付结果
 */
public class ResultBean {

    public int resultCode;
    public String message;
}
