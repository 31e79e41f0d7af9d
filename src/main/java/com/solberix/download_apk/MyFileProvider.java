/*
 * Empty subclass; all behaviour comes from the support library FileProvider.
 */
package com.solberix.download_apk;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
