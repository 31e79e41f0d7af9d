package com.solberix.eventbean;

/**
 * 请求检查版本更新的事件
 */
public class RequestVersionEvent {
}
