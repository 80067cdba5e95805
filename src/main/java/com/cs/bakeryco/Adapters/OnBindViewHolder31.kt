package com.cs.bakeryco.Adapters

import android.widget.EditText

import kotlin.jvm.internal.Ref

// Copies the entered favourite name to the adapter; a lone space clears the field
internal class OnBindViewHolder31( private val  adapter:OrderHistoryListAdapter, private val  favName: Ref.ObjectRef<EditText>): Function1<String, Unit> {
    /**
     * The argument is ignored; the name is read from the EditText held in the ref instead.
     */
    override fun invoke(it: String) {
        adapter.str_fav_name =
            favName.element.text.toString()

        // Only a single space is cleared; longer blank strings are kept as the name.
        if (adapter.str_fav_name.equals(" "))
        {
            favName.element.setText("")

        }
    }

}
