/*
 * Popup activity that asks for a table number. It uses the English or Arabic layout according to
 * the saved language and opens the soft keyboard on the input at once. Cancel closes it without
 * changes. Done either shows a localized alert or writes the parsed number to the static
 * ConfirmationActivity.table_no and closes.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

class TableNoPopup : Activity() {
    lateinit var table_no: EditText
    lateinit var cancel: TextView
    lateinit var done: TextView
    var table_No = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LanguagePreferences(this).Language().equals("En")) {
            setContentView(R.layout.table_popup)
        } else {
            setContentView(R.layout.table_popup_ar)
        }
        table_no = findViewById(R.id.table_no)
        cancel = findViewById(R.id.cancel)
        done = findViewById(R.id.done)
        cancel.setOnClickListener { v -> finish() }
        // Focus is requested before showSoftInput so the keyboard opens for this field;
        // SHOW_IMPLICIT is only a hint, and the system may not show it.
        table_no.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(table_no, InputMethodManager.SHOW_IMPLICIT)
        done.setOnClickListener { v ->
            Log.i("TAG", "table_no1: " + table_no.getText())
            // An empty, non-numeric or too-large value is rejected with the same alert.
            if (table_no.getText().toString().toIntOrNull() == null) {
                if (LanguagePreferences(this@TableNoPopup).Language().equals("En")) {
                    Constants.showOneButtonAlertDialog(
                        resources
                            .getString(R.string.please_enter_table_no),
                        resources
                            .getString(R.string.app_name),
                        resources
                            .getString(R.string.ok), this@TableNoPopup
                    )
                } else {
                    Constants.showOneButtonAlertDialog(
                        resources
                            .getString(R.string.please_enter_table_no_ar),
                        resources
                            .getString(R.string.app_name_ar),
                        resources
                            .getString(R.string.ok_ar), this@TableNoPopup
                    )
                }
            } else {
                // Parsed again from the same text, which the check above has already shown to be a
                // valid Int; for example "07" stores 7.
                ConfirmationActivity.table_no = table_no.getText().toString().toInt()
                finish()
            }
        }
    }
}
