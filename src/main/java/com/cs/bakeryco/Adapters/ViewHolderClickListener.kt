/*
 * Click listener whose onClick body is empty, so clicks do nothing.
 */
package com.cs.bakeryco.Adapters

import android.view.View

class ViewHolderClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }

}
