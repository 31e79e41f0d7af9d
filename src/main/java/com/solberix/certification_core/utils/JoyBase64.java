/*
 * Encodes bytes as single-line Base64, returning an empty string for null input.
 */
package com.solberix.certification_core.utils;

import android.util.Base64;

/**
 * Base64 编码（不换行）
 */
public class JoyBase64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
