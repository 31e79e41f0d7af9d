/*
 * Holds one shared static map from string keys to Activity instances.
 */
package com.solberix.app.util;

import android.app.Activity;

import java.util.HashMap;

public class WebviewByActivityMap {

    public static HashMap<String ,Activity> webviewActivityHashMap= new HashMap<>();

}
