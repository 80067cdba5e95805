/*
 * Builds a bubble dialog that shows an upgrade message at the top of the screen. The constructor
 * picks the bubble background from the badge level and the content layout from the saved language.
 * It then binds the inflated views through a ViewHolder and writes the message into them.
 */
package com.cs.bakeryco.Dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

class CustomAboutDialog : BubbleDialog {
    var popupWindow: PopupWindow? = null
    var search: String? = null
    private val mViewHolder: ViewHolder

    constructor(context: Context?, badgeId: Int, upgradeMsg: String) : super(context) {
        val layout = BubbleLayout(context)
        // Each badge level from 1 to 4 gets its own background; any other id sets none, leaving
        // the BubbleLayout default.
        when (badgeId) {
            1 -> layout.setBubbleImageBgRes(R.drawable.about_standard1)
            2 -> layout.setBubbleImageBgRes(R.drawable.about_silver1)
            3 -> layout.setBubbleImageBgRes(R.drawable.about_gold1)
            4 -> layout.setBubbleImageBgRes(R.drawable.about_elite1)
        }
        setThroughEvent(true, false)
        // Full width and content height.
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0)
        setTransParentBackground()
        setBubbleLayout(layout)
        setPosition(Position.TOP)
        val rootView: View
        // The comparison is case-sensitive, so only exactly "En" loads the English layout; "en",
        // "Ar" or any other value falls through to the Arabic layout.
        rootView = if (LanguagePreferences(context).Language().equals("En", ignoreCase = false)) {
            LayoutInflater.from(context).inflate(R.layout.about_dialog, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.about_dialog_ar, null)
        }
        mViewHolder = ViewHolder(rootView)
        addContentView(rootView)
        mViewHolder.about_smile.text = "" + upgradeMsg
    }

    /**
     * Looks up the message text view and container once, so both layout variants must define
     * about_smile and layout ids.
     */
    private class ViewHolder(rootView: View) {
        var about_smile: TextView
        var layout: LinearLayout

        init {
            about_smile = rootView.findViewById(R.id.about_smile)
            layout = rootView.findViewById(R.id.layout)
        }
    }

}
