/*
 * Small Android view helpers: a one-decimal number format, long toasts, scrolling a ScrollView to
 * an EditText and focusing it, a lambda-style after-text-changed listener, and hiding the soft
 * keyboard.
 */
package com.cs.bakeryco.Utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Toast

import java.text.DecimalFormat

/**
 * Only the last grouping interval counts, so this groups by three with one decimal place: 1234.56
 * formats as "1,234.6".
 */
val distanceFormat = DecimalFormat("##,##,##0.0")

fun Context.toast(message:String){
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
fun scrollTo(view: EditText, scrollView: ScrollView) {
    // The target y is the grandparent's top plus the field's top within its parent, so 400 + 30
    // scrolls to 430.
    scrollView.smoothScrollTo(0, (view.parent.parent as View).top + view.top)
    view.requestFocus()
}
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit){
    addTextChangedListener(object:TextWatcher{
        override fun afterTextChanged(editable: Editable?) {
                afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    })
}
fun Context.hideKeyboard(view:View){
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
