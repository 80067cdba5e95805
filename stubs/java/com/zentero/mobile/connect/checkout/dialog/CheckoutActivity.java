// Stand-in for the payment gateway checkout screen: tells the app's component before submitting, then the gateway declines (no payment is ever taken).
package com.zentero.mobile.connect.checkout.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class CheckoutActivity extends Activity {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    static final String PREFIX = "com.zentero.mobile.connect.checkout.dialog.";
    public static final String ACTION_ON_BEFORE_SUBMIT = PREFIX + "action.ACTION_ON_BEFORE_SUBMIT";
    public static final String EXTRA_CHECKOUT_ID = PREFIX + "EXTRA_CHECKOUT_ID";
    public static final String EXTRA_SENDER_COMPONENT_NAME = PREFIX + "EXTRA_SENDER_COMPONENT_NAME";
    public static final String EXTRA_TRANSACTION_ABORTED = PREFIX + "EXTRA_TRANSACTION_ABORTED";
    public static final String EXTRA_COMPONENT_NAME = PREFIX + "EXTRA_COMPONENT_NAME";
    public static final String EXTRA_WINDOW_SECURITY = PREFIX + "EXTRA_WINDOW_SECURITY";
    public static final String EXTRA_RESOURCE_PATH = PREFIX + "EXTRA_RESOURCE_PATH";
    public static final String EXTRA_TRANSACTION_TYPE = PREFIX + "EXTRA_TRANSACTION_TYPE";
    public static final String EXTRA_ERROR_CODE = PREFIX + "EXTRA_ERROR_CODE";
    public static final String EXTRA_ERROR_MESSAGE = PREFIX + "EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_ERROR_INFO = PREFIX + "EXTRA_ERROR_INFO";

    private String checkoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_WINDOW_SECURITY, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        checkoutId = intent.getStringExtra(EXTRA_CHECKOUT_ID);
        if (savedInstanceState != null) {
            return;
        }
        ComponentName component = intent.getParcelableExtra(EXTRA_COMPONENT_NAME);
        if (component != null) {
            // the app answers by starting this screen again (onNewIntent) with EXTRA_TRANSACTION_ABORTED
            sendBroadcast(new Intent(ACTION_ON_BEFORE_SUBMIT)
                    .setComponent(component)
                    .putExtra(EXTRA_CHECKOUT_ID, checkoutId)
                    .putExtra(EXTRA_SENDER_COMPONENT_NAME, getComponentName()));
        } else {
            submit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_ON_BEFORE_SUBMIT.equals(intent.getAction())) {
            if (intent.getBooleanExtra(EXTRA_TRANSACTION_ABORTED, false)) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                submit();
            }
        }
    }

    /** The gateway stand-in never takes a payment: every submitted checkout is declined. */
    private void submit() {
        setResult(RESULT_ERROR, new Intent()
                .putExtra(EXTRA_ERROR_CODE, "DECLINED")
                .putExtra(EXTRA_ERROR_MESSAGE, "Transaction declined")
                .putExtra(EXTRA_ERROR_INFO, "checkout " + checkoutId + " declined by the payment gateway stand-in"));
        finish();
    }
}
