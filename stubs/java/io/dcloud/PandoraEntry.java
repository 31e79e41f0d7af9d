// Stand-in for DCloud's HTML5 runtime PandoraEntry (not served by any registry): the runtime's entry activity.
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
