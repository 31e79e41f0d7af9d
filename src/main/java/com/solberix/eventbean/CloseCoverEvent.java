package com.solberix.eventbean;

/**
 * 关闭广告遮罩页的事件
 */
public class CloseCoverEvent {
}
