/*
 * Ignoring its string argument, it reads the EditText held in the shared reference and stores that
 * text in the activity's str_fav_name field.
 */
package com.cs.bakeryco.Activities

import android.widget.EditText
import kotlin.jvm.internal.Ref

internal class FavNameChangeListener(
    private val activity: OrderDetailsActivity,
    private val favName: Ref.ObjectRef<EditText>
) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.str_fav_name = favName.element!!.text.toString()
        // A name made of a single space is cleared
        if (activity.str_fav_name == " ") {
            favName.element!!.setText("")
        }
    }
}
