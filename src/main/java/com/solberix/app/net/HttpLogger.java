/*
 * Logging sink for both client factories; log discards every message.
 */
package com.solberix.app.net;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
    }
}
