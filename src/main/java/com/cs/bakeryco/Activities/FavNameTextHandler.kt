package com.cs.bakeryco.Activities

import android.widget.EditText

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Called when the favourite-name field changes; it copies the text into the activity.
 */
internal class FavNameTextHandler(private val activity: TrackOrderActivity, private val fav_name: Ref.ObjectRef<EditText>) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {

        activity!!.str_fav_name = fav_name.element!!.text.toString()
        // A lone space is not accepted as a name; clear the field
        if (activity!!.str_fav_name.equals(" ")) {
            fav_name.element!!.setText("")

        }
    }
}
