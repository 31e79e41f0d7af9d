/*
 * Generic response envelope: a code and message string wrapping a typed data payload.
 */
package com.solberix.app.base;

public class BaseBean<T> {
    public String code;
    public String message;
    public T data;

}
