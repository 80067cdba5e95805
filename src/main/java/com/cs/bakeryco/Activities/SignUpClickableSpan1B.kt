/*
 * Clickable text span whose onClick handler does nothing when tapped.
 */
package com.cs.bakeryco.Activities

import android.text.style.ClickableSpan
import android.view.View

internal class SignUpClickableSpan1B : ClickableSpan() {
    override fun onClick(widget: View) {
    }}
