// Stand-in for DCloud's HTML5 runtime ISysEventDispatch (not served by any registry).
package io.dcloud.common.DHInterface;

public interface ISysEventDispatch {
    void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    void unRegisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    boolean callSysEventListener(ISysEventListener.SysEventType type, Object args);
}
