/*
 * Shows a male/female choice in a top-positioned bubble dialog and reports the pick through a
 * local broadcast. When the language preference is "En", the English layout and strings are used,
 * and any other value selects the Arabic ones. Each tap sends an Intent with action "Gender" and a
 * "gender" extra holding the localized label, which a LocalBroadcastManager receiver for that
 * action picks up. A separate OnClickCustomButtonListener path forwards a Button's text when
 * onClick is called.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.BubbleDialog

class CustomGenderDialog(context: Context?) :
    BubbleDialog(context), View.OnClickListener {

    private var mListener: OnClickCustomButtonListener? = null
    var popupWindow: PopupWindow? = null
    private val mViewHolder: ViewHolder
    var search: String? = null

    init {
        setTransParentBackground()
        setPosition(Position.TOP)
        // lateinit lets each branch assign the layout once. Exactly one branch runs, so it is set
        // before ViewHolder reads it.
        lateinit var layout: View

        if (LanguagePreferences(context).Language() == "En") {
            layout = LayoutInflater.from(context).inflate(
                R.layout.gender_list,
                null
            )
        } else {
            layout = LayoutInflater.from(context).inflate(
                R.layout.gender_list_ar,
                null
            )
        }

        mViewHolder = ViewHolder(layout)
        addContentView(layout)

        mViewHolder.txt_male.setOnClickListener {
            val intent = Intent("Gender")
            // The language is read again on each tap, not taken from the value used to choose the
            // layout.
            if (LanguagePreferences(context).Language() == "En") {
                intent.putExtra(
                    "gender",
                    context!!.resources.getString(R.string.male)
                )
            } else {
                intent.putExtra(
                    "gender",
                    context!!.resources.getString(R.string.male_ar)
                )
            }
            // context!! throws if the dialog was built with a null context. LocalBroadcastManager
            // delivers only to receivers inside this app process.
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        }
        // This follows the same flow as the male option but uses the female strings; for example,
        // under "En" the extra is the text of R.string.female.
        mViewHolder.txt_female.setOnClickListener {

            val intent = Intent("Gender")
            if (LanguagePreferences(context).Language() == "En") {
                intent.putExtra(
                    "gender",
                    context!!.resources.getString(R.string.female)
                )
            } else {
                intent.putExtra(
                    "gender",
                    context!!.resources.getString(R.string.female_ar)
                )
            }
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        }

    }

    interface OnClickCustomButtonListener {
        fun onClick(text: String)
    }

    /**
     * Passing null clears the listener, after which onClick does nothing.
     */
    fun setClickListener(l: OnClickCustomButtonListener?) {
        mListener = l
    }

    /**
     * v must be a Button, or the cast throws ClassCastException before the listener is reached.
     */
    override fun onClick(v: View) {
        if (mListener != null) {
            mListener!!.onClick((v as Button).text.toString())
        }
    }


    private class ViewHolder(layout: View) {
        var txt_male = layout.findViewById<View>(R.id.txt_male) as TextView
        var txt_female = layout.findViewById<View>(R.id.txt_female) as TextView
    }
}
