/*
 * Shows a list of media paths as pages, where each page plays a video or shows an image.
 * onBindViewHolder guesses from the path's file name whether the entry is a video, using
 * isVideoFile. For a video it first stops every Jzvd player, then sets up and starts a new player
 * that does not loop. When isItemSearch is true each path is used as given; otherwise
 * Constants.IMAGE_URL is put in front of it. In both cases Glide loads the same path into the
 * banner image, and for the "Ar" language the page's root layout is turned upside down.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.PhotoViewAttacher.PhotoViewAttacher
import com.cs.bakeryco.R
import com.cs.bakeryco.SpinnerDialog.SpinnerDialog
import com.cs.bakeryco.Utils.JZMediaExoWithSound
import com.cs.bakeryco.Utils.JzvdStdTikTok
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.VideoPlayer.jzvd.JZDataSource
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd
import com.cs.bakeryco.Widgets.ShowNextPosViewPage

import java.net.URLConnection
import java.util.ArrayList

/**
 * isItemSearch decides how every entry in data is read: as a full address when true, or as a name
 * joined to Constants.IMAGE_URL when false.
 */
class ViewPager2Adapter(
    context: Context,
    data: ArrayList<String>,
    activity: Activity,
    listner: ShowNextPosViewPage,
    popup_boolean: Boolean,
    isItemSearch: Boolean
) : RecyclerView.Adapter<ViewPager2Adapter.ViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy, so the page count follows that list's size each
     * time RecyclerView asks.
     */
    private val mData: ArrayList<String>
    private val mInflater: LayoutInflater
    var mactivity: Activity
    var mlistner: ShowNextPosViewPage
    var mpopup_boolean = false
    var isItemSearch: Boolean

    init {
        mInflater = LayoutInflater.from(context)
        mData = data
        mactivity = activity
        mlistner = listner
        mpopup_boolean = popup_boolean
        this.isItemSearch = isItemSearch;
    }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.multiple_pager_layout, parent, false)
        return ViewHolder(view)
    }

    // binds the data to the views in each row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The language check is exact and case-sensitive, so only "Ar" turns the root layout 180
        // degrees.
        if (LanguagePreferences(mactivity).Language().equals("Ar")) {
            holder.main_layout.rotation = 180f
        }
        // view1 is hidden on every bind, whatever the entry is.
        holder.view1.setVisibility(View.GONE)
        if (isItemSearch) {
            if (isVideoFile((mData.get(position)))) {
                // Stopping all players first means the most recently bound video page is the only
                // one left playing.
                Jzvd.releaseAllVideos()
                // The source gets an empty title and looping switched off, so the clip plays once
                // and stops.
                val source1 = JZDataSource((mData.get(position)), "")
                source1.looping = false
                holder.videoView.setUp(source1, 0, JZMediaExoWithSound::class.java)
                holder.videoView.startVideo()
                holder.videoView.setVisibility(View.VISIBLE)
                holder.img_banner.setVisibility(View.GONE)
            } else {
                holder.videoView.setVisibility(View.GONE)
                holder.img_banner.setVisibility(View.VISIBLE)
            }
            // Skips the Glide load once the activity is finishing, so no image request is started
            // for an activity that is going away.
            if (!mactivity.isFinishing) {
                Glide.with(mactivity).load(
                    ((mData.get(position)))
                )
                    .into(holder.img_banner)
            }
        } else {
            // For example, an entry "clip.mp4" becomes Constants.IMAGE_URL + "clip.mp4", which
            // maps to "video/mp4", so this video branch is taken.
            if (isVideoFile(Constants.IMAGE_URL + (mData.get(position)))) {
                Jzvd.releaseAllVideos()
                val source1 = JZDataSource((Constants.IMAGE_URL + mData.get(position)), "")
                source1.looping = false
                holder.videoView.setUp(source1, 0, JZMediaExoWithSound::class.java)
                holder.videoView.startVideo()
                holder.videoView.setVisibility(View.VISIBLE)
                holder.img_banner.setVisibility(View.GONE)
            } else {
                holder.videoView.setVisibility(View.GONE)
                holder.img_banner.setVisibility(View.VISIBLE)
            }
            if (!mactivity.isFinishing) {
                Glide.with(mactivity).load(
                    (Constants.IMAGE_URL + mData.get(position))
                )
                    .into(holder.img_banner)
            }
        }
        // Each touch builds a PhotoViewAttacher on the banner and refreshes it; returning false
        // leaves the touch event unconsumed.
        holder.img_banner.setOnTouchListener(View.OnTouchListener { view, event ->
            PhotoViewAttacher(holder.img_banner).update()
            false
        })
    }

    /**
     * Works only from the file name's extension and makes no network request: "a.mp4" gives
     * "video/mp4" and returns true, "a.jpg" gives "image/jpeg" and returns false, and an unknown
     * extension gives null and returns false.
     */
    fun isVideoFile(path: String): Boolean {
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }

    // total number of rows
    override fun getItemCount(): Int {
        return mData.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * All six child views are looked up once, when the holder is created, and then reused on
         * every bind.
         */
        var videoView: JzvdStdTikTok
        var img_banner: ImageView
        var videoLoadingSpinner: SpinnerDialog
        var play: ImageView
        var main_layout: RelativeLayout
        var view1: View

        init {
            videoView = itemView.findViewById(R.id.video_view)
            img_banner = itemView.findViewById(R.id.img_banners)
            play = itemView.findViewById(R.id.play)
            videoLoadingSpinner = itemView.findViewById(R.id.video_loading_spinner)
            main_layout = itemView.findViewById(R.id.main_layout)
            view1 = itemView.findViewById(R.id.view)
        }
    }
}
