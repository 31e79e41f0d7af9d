/*
 * Event bean with one success flag, false until setSuccess is called.
 */
package com.solberix.eventbean;

/**
 * 登录结果事件
 */
public class LoginResultEvent {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
