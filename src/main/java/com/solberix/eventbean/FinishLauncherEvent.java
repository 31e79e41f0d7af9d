package com.solberix.eventbean;

/**
 * 主页已起来，关闭启动页的事件
 */
public class FinishLauncherEvent {
}
