// Stand-in for the UnionPay SDK's payment screen (com.unionpay, not served by any registry): a
// billing stand-in, so it answers unpaid, as when the user leaves without paying: the result
// carries pay_result "cancel".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    public static final String KEY_TN = "tn";
    public static final String KEY_MODE = "mode";
    public static final String KEY_PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(KEY_PAY_RESULT, "cancel"));
        finish();
    }
}
