// Stand-in for the UnionPay TSM SDK's safety keyboard (com.unionpay.tsmservice.widget), not served
// by any registry. The repo holds only its anonymous Handler callback, named KeyboardMessageCallback
// here; this gives that class the fields and the method it uses. Nothing in the app creates a keyboard.
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangeListener {
        void onEditorChanged(int editor);
    }

    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorChangeListener editorChangeListener;
    int currentEditor;

    /** Clears the typed input; this stand-in holds none. */
    void clearUpkeyboardEdittext() {
    }
}
