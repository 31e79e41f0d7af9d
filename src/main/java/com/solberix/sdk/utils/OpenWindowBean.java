/*
 * Public-field holder for an id, a url, free-form extras and nested show settings.
 */
package com.solberix.sdk.utils;

public class OpenWindowBean {
    public String id;
    public String url;
    public Object extras;
    public ShowBean show;

    public class ShowBean {
        public String aniShow;
        public String duration;
    }
}
