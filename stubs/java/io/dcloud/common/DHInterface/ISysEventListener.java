// Stand-in for DCloud's HTML5 runtime ISysEventListener (not served by any registry).
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    boolean onExecute(SysEventType type, Object args);

    enum SysEventType {
        onActivityResult, onCreateOptionMenu, onKeyDown, onKeyLongPress, onKeyUp
    }
}
