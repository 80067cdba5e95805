package com.cs.bakeryco.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

class CheckoutBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // Other actions are ignored entirely.
        if (intent.action == "com.zentero.mobile.connect.checkout.dialog.action.ACTION_ON_BEFORE_SUBMIT") {
            // Retrieving the checkoutId from the intent.
            val checkoutId =
                intent.getStringExtra("com.zentero.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID")

            Log.d("TAG", "onReceive: $checkoutId")

            // Retrieving the 'Checkout' component's ComponentName, so the reply goes back to it.
            val componentName =
                intent.getParcelableExtra<ComponentName>("com.zentero.mobile.connect.checkout.dialog.EXTRA_SENDER_COMPONENT_NAME")

            // The 'Checkout' component is part of this application, so only reply within its package.
            if (componentName!!.packageName != context.packageName) {
                Log.w("TAG", "onReceive: ignoring component outside this package")
                return
            }

            val newIntent = Intent("com.zentero.mobile.connect.checkout.dialog.action.ACTION_ON_BEFORE_SUBMIT")
            newIntent.component = componentName // Set the explicit component identification.
            newIntent.setPackage(componentName!!.packageName)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            newIntent.putExtra("com.zentero.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID", checkoutId)
            // Passing false tells the checkout component to continue submitting with the same
            // checkout id.
            newIntent.putExtra("com.zentero.mobile.connect.checkout.dialog.EXTRA_TRANSACTION_ABORTED", false)
            // Relaunches the sender activity rather than broadcasting, so FLAG_ACTIVITY_NEW_TASK
            // is needed because a receiver context has no activity task.
            context.startActivity(newIntent)
        }
    }
}
