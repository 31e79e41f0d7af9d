/*
 * Event bean whose success flag is fixed by the constructor and has no setter.
 */
package com.solberix.eventbean;

/**
 * 刷新token结果事件
 */
public class RefreshTokenEvent {

    private boolean success;

    public RefreshTokenEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
