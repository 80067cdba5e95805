/*
 * Click listener with an empty onClick, so clicks do nothing.
 */
package com.cs.bakeryco.Adapters

import android.view.View

class SimpleViewHolder1( ) : View.OnClickListener {
    override fun onClick(view: View) {
    }

}
