/*
 * Click listener whose onClick is empty, so clicks it receives do nothing.
 */
package com.cs.bakeryco.Adapters

import android.view.View

internal class ConfirmItemsListAdapterSimpleViewHolder1: View.OnClickListener {

    override fun onClick(view: View) {

    }
}
