/*
 * Shows search results as a list in which each row gets its name and description in English or
 * Arabic, chosen by LanguagePreferences. Each row also shows either a looping video or a
 * Glide-loaded image, depending on whether the ItemImage path looks like a video file. Tapping a
 * row sets Constants.algoliaSearchClicked and opens AdditionalActivity with the store id and the
 * tapped item's id, name, description and image. Touching a row hides the soft keyboard.
 * items_list is asserted non-null wherever it is read, so it must be set before the list is
 * counted or bound.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ItemSearch
import com.cs.bakeryco.R
import com.cs.bakeryco.SpinnerDialog.SpinnerDialog
import com.cs.bakeryco.Utils.JZMediaExo
import com.cs.bakeryco.Utils.JzvdStdTikTok
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.VideoPlayer.jzvd.JZDataSource
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.net.URLConnection

class ItemSearchListAdapter(context: Context, items_list: List<ItemSearch>?, store_id:Int,activity: Activity) :RecyclerView.Adapter<ItemSearchListAdapter.MyViewHolder>(){

    var context:Context
    var activity:Activity
    /**
     * Nullable, but every read uses !!, so a null list throws a NullPointerException as soon as
     * the RecyclerView asks for the item count.
     */
    var items_list : List<ItemSearch>?
    var store_id:Int = 0
    var pos:Int = 0

    var inflater: LayoutInflater
    lateinit var absPlayerInternal: SimpleExoPlayer

    init{
        this.context = context
        this.activity = activity
        this.store_id = store_id
        this.items_list = items_list
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    inner class MyViewHolder : RecyclerView.ViewHolder {

        var txt_item_name: TextView
        var txt_item_desc: TextView
        var txt_out_of_stock: TextView
        var item_img: ImageView
        var video_view: JzvdStdTikTok
        var videoLoadingSpinner: SpinnerDialog
        var main_layout: LinearLayout
        var item_details_layout: LinearLayout
        var tag_list: RecyclerView

        /**
         * Looks up each view once per holder, so binding a recycled holder only rewrites content.
         */
        constructor(convertView: View) : super(convertView) {
            txt_item_name = convertView.findViewById(R.id.txt_item_name)
            txt_item_desc = convertView.findViewById(R.id.txt_item_desc)
            txt_out_of_stock = convertView.findViewById(R.id.txt_out_of_stock)
            item_img = convertView.findViewById(R.id.item_img)
            video_view = convertView.findViewById(R.id.video_view)
            videoLoadingSpinner = convertView.findViewById(R.id.video_loading_spinner)
            main_layout = convertView.findViewById(R.id.main_layout)
            item_details_layout = convertView.findViewById(R.id.item_details_layout)
            tag_list = convertView.findViewById(R.id.tag_list)

            // The item is read through adapterPosition when the tap happens, not when the row is
            // bound, so it reflects the row's current place in items_list.
            itemView.setOnClickListener {
                Constants.algoliaSearchClicked = true
                val intent = Intent(context,AdditionalActivity::class.java)
                intent.putExtra("store_id", store_id)
                intent.putExtra("item_id", items_list!! [adapterPosition].ItemMasterId)
                // This check is case-sensitive, while onCreateViewHolder ignores case, so a stored
                // value like "en" gives the English layout but the Arabic name and description.
                if (LanguagePreferences(context).Language().equals("En", false)) {
                    intent.putExtra("item_name", items_list!![adapterPosition].ItemNameEn)
                    intent.putExtra("item_desc", items_list!![adapterPosition].DescEn)
                    intent.putExtra("item_img", items_list!![adapterPosition].ItemImage)

                } else {
                    intent.putExtra("item_name", items_list!![adapterPosition].ItemNameAr)
                    intent.putExtra("item_desc", items_list!![adapterPosition].DescAr)
                    intent.putExtra("item_img", items_list!![adapterPosition].ItemImage)
                }

                val p1 = androidx.core.util.Pair.create<View, String>(txt_item_name, "nametransition")
                val p2 = androidx.core.util.Pair.create<View, String>(txt_item_desc, "desctransition")
                val p3 = androidx.core.util.Pair.create<View, String>(item_img, "imgtransition")

                val option = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,p1,p2,p3)

                context.startActivity(intent)


            }

        }
    }
    fun mutePlayer(player: SimpleExoPlayer?) {
        player?.volume = 0f
    }

    /**
     * Decides by the file-name extension alone, using the JDK's content-type map; a path whose
     * extension maps to a "video/..." type counts as video, and an unknown extension gives a null
     * type and so false.
     */
    fun isVideoFile(path: String?): Boolean {
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }
    /**
     * Chooses the English or Arabic row layout; both must contain every view id that MyViewHolder
     * looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(if (LanguagePreferences(context).Language().equals("En", true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_new, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_new_ar, parent, false)
        }
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (LanguagePreferences(context).Language().equals("En", false)) {

            holder.txt_item_name.text = items_list!![position].ItemNameEn
            holder.txt_item_desc.text = items_list!![position].DescEn
        } else {

            holder.txt_item_name.text = items_list!![position].ItemNameAr
            holder.txt_item_desc.text = items_list!![position].DescAr

        }

        // Holders are recycled, so the visibility and alpha values are reset on every bind;
        // otherwise a row could keep the state left by the item it showed before.
        holder.txt_out_of_stock.visibility = View.GONE
        holder.video_view.alpha = 1f
        holder.item_img.alpha = 1f

        if (isVideoFile(items_list!![position].ItemImage))
        {
            holder.video_view.visibility = View.VISIBLE
            holder.item_img.visibility = View.GONE

            val userAgent = Util.getUserAgent(activity, activity.getString(R.string.app_name))
            val dataSourceFactory = DefaultDataSourceFactory( activity as Context, userAgent )

            // Releases videos held by Jzvd before this row's player is set up and started.
            Jzvd.releaseAllVideos()

            val data =
                JZDataSource(items_list!![position].ItemImage, "")
            // Looping keeps the clip repeating for as long as the row stays bound.
            data.looping = true


            // The setUp call must come before startVideo, which plays the source that setUp gave
            // it.
            holder.video_view.setUp(data, 0, JZMediaExo::class.java)
            holder.video_view.startVideo()

        }
        else {
            holder.video_view.visibility = View.GONE
            holder.item_img.visibility = View.VISIBLE
        }

        // Runs for both branches, so video rows also load their path into the hidden ImageView.
        Glide.with(context!!).load(items_list!![position].ItemImage).into(holder.item_img)

        holder.tag_list.visibility = View.GONE

        // Returning false leaves the touch unconsumed, so the row's click listener still receives
        // the tap after the keyboard is hidden.
        holder.itemView.setOnTouchListener { v, _ ->
            if (v != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
            }
            false
        }
    }

    override fun getItemCount(): Int {
        // Throws if items_list is null; an empty list gives zero rows.
        return items_list!!.size
    }


}
