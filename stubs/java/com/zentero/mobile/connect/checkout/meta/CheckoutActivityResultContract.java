// Stand-in for the payment gateway checkout UI's launch contract: opens the checkout screen and reads its outcome.
package com.zentero.mobile.connect.checkout.meta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.zentero.mobile.connect.checkout.dialog.CheckoutActivity;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;

public class CheckoutActivityResultContract extends ActivityResultContract<CheckoutSettings, CheckoutActivityResult> {

    @Override
    public Intent createIntent(Context context, CheckoutSettings settings) {
        return new Intent(context, CheckoutActivity.class)
                .putExtra(CheckoutActivity.EXTRA_CHECKOUT_ID, settings.getCheckoutId())
                .putExtra(CheckoutActivity.EXTRA_COMPONENT_NAME, settings.getComponentName())
                .putExtra(CheckoutActivity.EXTRA_WINDOW_SECURITY, settings.isWindowSecurityEnabled());
    }

    /**
     * RESULT_OK with a resource path and transaction type is a submitted transaction; RESULT_ERROR
     * carries the gateway's error; anything else is a cancel.
     */
    @Override
    public CheckoutActivityResult parseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null
                && intent.hasExtra(CheckoutActivity.EXTRA_RESOURCE_PATH)) {
            Transaction transaction = new Transaction();
            transaction.setTransactionType(TransactionType.valueOf(
                    intent.getStringExtra(CheckoutActivity.EXTRA_TRANSACTION_TYPE)));
            return new CheckoutActivityResult(transaction, null,
                    intent.getStringExtra(CheckoutActivity.EXTRA_RESOURCE_PATH), false);
        }
        if (resultCode == CheckoutActivity.RESULT_ERROR && intent != null) {
            PaymentError error = new PaymentError(intent.getStringExtra(CheckoutActivity.EXTRA_ERROR_CODE),
                    intent.getStringExtra(CheckoutActivity.EXTRA_ERROR_MESSAGE),
                    intent.getStringExtra(CheckoutActivity.EXTRA_ERROR_INFO));
            return new CheckoutActivityResult(null, error, null, false);
        }
        return new CheckoutActivityResult(null, null, null, true);
    }
}
