/*
 * Broadcast receiver that reads a suggested-items list and a position from the intent it receives.
 */
package com.cs.bakeryco.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cs.bakeryco.Models.LoadCartList

class RecommendedAddToCartReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        var suggestiveItemsList = ArrayList<LoadCartList.CrossItemsEntity>();
        // The cast expects the "suggestiveItemslist" extra to hold an ArrayList; "pos" defaults to
        // 0.
        suggestiveItemsList = intent!!.getSerializableExtra("suggestiveItemslist") as java.util.ArrayList<LoadCartList.CrossItemsEntity>;
        val position = intent.getIntExtra("pos", 0);
    }

}
