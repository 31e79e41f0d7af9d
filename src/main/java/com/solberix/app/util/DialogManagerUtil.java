package com.solberix.app.util;

import android.widget.PopupWindow;

/**
 * Keeps one dialog on screen at a time: a caller that finds isDialogShow() true parks its dialog
 * (setObject) or popup (setPopupWindow) here, and the dialog that closes shows the parked one.
 */
public class DialogManagerUtil {

    private static DialogManagerUtil mInstance;

    /**
     * A dialog waiting to be shown, or null.
     */
    private Object object;

    private boolean dialogShow;

    /**
     * A popup waiting to be shown, or null.
     */
    private PopupWindow popupWindow;

    private DialogManagerUtil() {
    }

    public static DialogManagerUtil getInstance() {
        if (mInstance == null) {
            synchronized (DialogManagerUtil.class) {
                if (mInstance == null) {
                    mInstance = new DialogManagerUtil();
                }
            }
        }
        return mInstance;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isDialogShow() {
        return dialogShow;
    }

    public void setDialogShow(boolean dialogShow) {
        this.dialogShow = dialogShow;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
