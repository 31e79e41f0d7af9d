// Stand-in for the GeTui push SDK's GTActivity (not served by any registry): the activity base class
// that an app hands to PushManager.registerPushActivity; it does nothing of its own.
package com.igexin.sdk;

import android.app.Activity;

public class GTActivity extends Activity {
}
