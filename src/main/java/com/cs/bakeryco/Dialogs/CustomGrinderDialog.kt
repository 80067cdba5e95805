/*
 * Shows a given description in a top-positioned bubble dialog built from the message_dialog
 * layout. Its only action is the cancel view. Tapping it sends a local broadcast with action
 * "Cancel" and no extras, so any reaction is left to a receiver registered for that action.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cs.bakeryco.R
import com.cs.bakeryco.Widgets.BubbleDialog

class CustomGrinderDialog(context: Context?,grinderdesc:String) : BubbleDialog(context) {

    var popupWindow: PopupWindow? = null
    private val mViewHolder: ViewHolder
    var search: String? = null

    init {
        setTransParentBackground()
        setPosition(Position.TOP)
        val layout: View = LayoutInflater.from(context).inflate(R.layout.message_dialog, null)

        mViewHolder = ViewHolder(layout)
        addContentView(layout)

        // grinderdesc is non-null by type, so the message view always receives a string, possibly
        // an empty one.
        mViewHolder.txt_msg.text = grinderdesc

        mViewHolder.cancel.setOnClickListener {
            val intent = Intent("Cancel")
            // context!! throws if the dialog was created with a null context.
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        }

    }

    private class ViewHolder(layout: View) {
        var txt_msg = layout.findViewById<View>(R.id.txt_msg) as TextView
        var cancel = layout.findViewById<View>(R.id.cancel) as TextView

    }
}
