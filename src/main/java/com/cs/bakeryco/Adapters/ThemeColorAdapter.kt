/*
 * Lists themes as colored swatches with an image, and ticks the theme whose background color
 * matches the stored preference. The row layout is chosen from the saved language when each holder
 * is created. Binding paints the row's GradientDrawable with the theme's hex color and loads its
 * image with Glide. A tap shows that row's tick and sends a local "ThemeColor" broadcast with the
 * theme id and position, leaving the actual theme change to whatever receiver listens for it.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

import java.util.ArrayList

class ThemeColorAdapter(
    var context: Context,
    var theme_list: ArrayList<DashboardList.ThemesList> = ArrayList(),
    var activity: Activity
) :
    RecyclerView.Adapter<ThemeColorAdapter.MyViewHolder>() {

    var inflater: LayoutInflater
    var pos = 0


    init {
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    }

    /**
     * View lookups happen once per holder here, not on every bind.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var color_code = convertView.findViewById<RelativeLayout>(R.id.color_code)
        var main_layout = convertView.findViewById<LinearLayout>(R.id.main_layout)
        var img_right = convertView.findViewById<ImageView>(R.id.img_right)
        var img_theme = convertView.findViewById<ImageView>(R.id.img_theme)
        var theme_name = convertView.findViewById<TextView>(R.id.theme_name)

        init {
            // The tick is made visible before the position check, so it appears even when no
            // broadcast follows. Ticks on other rows are not cleared here and change only when
            // they are bound again.
            convertView.setOnClickListener {

                img_right.visibility = View.VISIBLE

                val intent = Intent("ThemeColor")
                val position = adapterPosition
                // NO_POSITION (-1) is reported while a row is being removed or the data is
                // mid-update, and indexing theme_list with it would throw.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                intent.putExtra("ThemeId", theme_list[position].id)
                intent.putExtra("pos", position)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            }

        }


    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): MyViewHolder {
        val v: View
        val languagePreferences = LanguagePreferences(context)
        // Only "En" in any letter case picks the English layout; every other value gets
        // theme_color_list_ar.
        if (languagePreferences.Language().equals("En", ignoreCase = true)) {

            v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.theme_color_list, viewGroup, false)
        } else {
            v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.theme_color_list_ar, viewGroup, false)
        }

        return MyViewHolder(v)


    }

    override fun onBindViewHolder(holder: MyViewHolder, pos: Int) {

        Log.i("TAG", "theme_name: " + theme_list[pos].themeName)

        // The cast needs color_code's background to be a GradientDrawable in both layouts.
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else.
        val bgShape = holder.color_code.background as GradientDrawable
        bgShape.setColor(Color.parseColor(theme_list.get(pos).backgroundColor))


        holder.theme_name.text = theme_list[pos].themeName
        // The name is set but hidden, so a row shows only the swatch, the image and the tick.
        holder.theme_name.visibility = View.GONE
        Glide.with(context).load(Constants.IMAGE_URL + theme_list[pos].image)
            .into(holder.img_theme);


        // The !! throws if the flag is null. Ticks are set only while the flag is true. The
        // comparison is case-sensitive, so a stored "#FFAA00" does not match a theme color
        // "#ffaa00".
        if (UserPreferences(context).checkThemeColor()!!) {
            if (UserPreferences(context).backgroundColor().equals(
                    theme_list.get(pos).backgroundColor,
                    ignoreCase = false
                )
            ) holder.img_right.visibility = View.VISIBLE else holder.img_right.visibility =
                View.GONE
        }

    }

    override fun getItemCount(): Int {


        return theme_list.size
    }


}
