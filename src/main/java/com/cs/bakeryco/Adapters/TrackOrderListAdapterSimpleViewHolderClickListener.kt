/*
 * Click listener with an empty onClick, so clicks on its view do nothing.
 */
package com.cs.bakeryco.Adapters

import android.view.View

class TrackOrderListAdapterSimpleViewHolderClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
