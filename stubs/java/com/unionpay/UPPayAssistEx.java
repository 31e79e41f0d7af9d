// Stand-in for the UnionPay payment SDK's entry point (com.unionpay, not served by any registry):
// startPay opens the SDK's payment screen for the transaction number (tn); its answer comes back to
// the activity's onActivityResult under request code 10, as the app's callers expect.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(PayActivity.KEY_TN, orderInfo);
        intent.putExtra(PayActivity.KEY_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
