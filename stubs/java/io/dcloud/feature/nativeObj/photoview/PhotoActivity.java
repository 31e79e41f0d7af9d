// Stand-in for DCloud's HTML5 runtime PhotoActivity (not served by any registry): the runtime's image preview.
package io.dcloud.feature.nativeObj.photoview;

import android.app.Activity;

public class PhotoActivity extends Activity {
}
