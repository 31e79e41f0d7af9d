/*
 * Dispatches Handler messages to listeners on the shared keyboard: what 0 fires the show listener,
 * 1 fires the hide listener then clears the edit text, and 2 stores arg1 as the current editor and
 * reports it.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class KeyboardMessageCallback implements Handler.Callback {
    final UPSaftyKeyboard keyboard;

    KeyboardMessageCallback(UPSaftyKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (keyboard.showListener != null) {
                    keyboard.showListener.onShow();
                }
                return true;
            case 1:
                if (keyboard.hideListener != null) {
                    keyboard.hideListener.onHide();
                }
                keyboard.clearUpkeyboardEdittext();
                return true;
            case 2:
                if (keyboard.editorChangeListener != null) {
                    // The current editor is only updated when a change listener is set; otherwise
                    // arg1 is dropped.
                    keyboard.currentEditor = message.arg1;
                    keyboard.editorChangeListener.onEditorChanged(keyboard.currentEditor);
                }
                return true;
            default:
                // Returning false lets the Handler run its own handleMessage for unknown codes.
                return false;
        }
    }
}
