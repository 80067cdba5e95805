/*
 * Display listener for the date-and-time picker dialog; its open and close callbacks both do
 * nothing.
 */
package com.cs.bakeryco.Activities

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog

class PickerDisplayListener : SingleDateAndTimePickerDialog.DisplayListener {
    override fun onDisplayed(picker: SingleDateAndTimePicker?) {}
    fun onClosed(picker: SingleDateAndTimePicker?) {}
}
