package com.cs.bakeryco.Dialogs

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** EstimatedDateTimeDialog's sheet: the extended view shows only while the sheet is expanded; hiding the sheet closes the dialog. */
class BottomSheetCallbackImpl(private val dialog: BottomSheetDialogFragment, private val extendedView: View) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            // A swipe can hide the sheet after the host state is saved; plain dismiss() would
            // throw there, this variant does not.
            BottomSheetBehavior.STATE_HIDDEN -> dialog.dismissAllowingStateLoss()
            // Any state other than expanded or hidden, including dragging and settling, hides the
            // extended view.
            BottomSheetBehavior.STATE_EXPANDED -> extendedView.visibility = View.VISIBLE
            else -> extendedView.visibility = View.GONE
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
