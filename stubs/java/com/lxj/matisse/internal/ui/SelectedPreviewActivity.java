// Stand-in for the Matisse picker's SelectedPreviewActivity (com.lxj.matisse, not served by any
// registry): the app only names it (JoyApplication's list of picker screens); the system picker
// used by this stand-in has its own preview, so nothing starts it.
package com.lxj.matisse.internal.ui;

import android.app.Activity;

public class SelectedPreviewActivity extends Activity {
}
