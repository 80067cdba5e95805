/*
 * Shows a swipeable pager of remote media, one page per entry of itemImageList, each entry joined
 * onto Constants.IMAGE_URL to form its URL. instantiateItem picks each page's layout by guessing
 * the file type from that URL with isVideoFile: video entries get a looping player, other entries
 * get an image loaded with Glide. In popup mode a transparent overlay covers each page, and
 * tapping it opens MultipleImgVideoPopup with the whole list and the tapped position. The page
 * view itself is the key object the pager tracks.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.MultipleImgVideoPopup
import com.cs.bakeryco.Constants
import com.cs.bakeryco.PhotoViewAttacher.PhotoViewAttacher
import com.cs.bakeryco.R
import com.cs.bakeryco.SpinnerDialog.SpinnerDialog
import com.cs.bakeryco.Utils.JZMediaExo
import com.cs.bakeryco.Utils.JzvdStdTikTok
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.VideoPlayer.jzvd.JZDataSource
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd
import com.cs.bakeryco.Widgets.ShowNextPosViewPage
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.io.Serializable
import java.net.URLConnection
import java.util.ArrayList

/**
 * context may be null and is used for the language lookup and for starting the popup; activity
 * supplies the user agent and the isFinishing check and is the Intent's source.
 */
class ImageAdapter(context: Activity?, itemImageList : ArrayList<String>, item_name: String?, activity: Activity, listner: ShowNextPosViewPage, popup_boolean: Boolean, item_list_boolean: Boolean) :  PagerAdapter() {
    var context : Activity?
    var pos : Int = -1
    var popup_boolean = false
    var itemImageList :ArrayList<String>
    var activity : Activity
    var  item_name  : String?
    var image_boolean = false
    var ordertypeId = -1
    var listner :ShowNextPosViewPage
    var orderType: String = ""
    var item_list_boolean = false


    init {
        this.context = context
        this.itemImageList = itemImageList
        this.item_name = item_name
        this.activity = activity
        this.listner = listner
        this.popup_boolean = popup_boolean
        this.item_list_boolean = item_list_boolean
    }


    /**
     * instantiateItem returns the inflated page view itself, so a plain equality check matches
     * view to key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view== `object` as View
    }

    override fun getCount(): Int {
        return itemImageList.size
    }

    /**
     * Builds one page, adds it to container and returns the view as the pager's key; destroyItem
     * later removes that same view.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.pager_layout, container, false)
        val img_banner = view.findViewById<ImageView>(R.id.img_banners)
        val video_view = view.findViewById<JzvdStdTikTok>(R.id.video_view)
        val play = view.findViewById<ImageView>(R.id.play)
        val loading_spinner = view.findViewById<SpinnerDialog>(R.id.video_loading_spinner)
        val main_layout = view.findViewById<RelativeLayout>(R.id.main_layout)
        val button = view.findViewById<View>(R.id.view)
        // Both media views are turned upside down only when the stored language is exactly "Ar".
        if (LanguagePreferences(context).Language()=="Ar") {
            img_banner.rotation = 180f
            video_view.rotation = 180f
        }

        val userAgent = Util.getUserAgent(activity, activity.getString(R.string.app_name))
        val dataSourceFactory =  DefaultDataSourceFactory(activity, userAgent)

        // The type guess uses the full URL, so only the entry's file extension decides between
        // player and image.
        if(isVideoFile(Constants.IMAGE_URL+itemImageList.get(position))) {

            // Only video pages get a tag, for example position 3 gets "view3", so they can be
            // located by tag later.
            view.tag = "view$position"
            Jzvd.releaseAllVideos()
            val jzDataSource = JZDataSource(Constants.IMAGE_URL+itemImageList.get(position), "")
            // The clip restarts on its own after it ends.
            jzDataSource.looping = true
            video_view.setBackgroundColor(Color.parseColor("#FFFFFF"))
            video_view.setUp(
                jzDataSource,
                1,
                JZMediaExo::class.java
            )
            video_view.startVideo()
            video_view.visibility = View.VISIBLE
            img_banner.visibility = View.GONE
            play.visibility = View.GONE
        }
        else {
            video_view.visibility = View.GONE
            img_banner.visibility = View.VISIBLE
            play.visibility = View.GONE
        }

        // The overlay exists only in popup mode, so its click handler can only fire when
        // popup_boolean is true.
        if(popup_boolean){
            button.visibility = View.VISIBLE
        }
        else{
            button.visibility = View.GONE
        }

        // The image load is skipped while the activity is finishing; otherwise it runs for every
        // page, video pages included, where img_banner is hidden.
        if (!activity.isFinishing) {
            Glide.with(view.context)
                .load(Constants.IMAGE_URL + itemImageList.get(position))
                .into(img_banner)

        }

        // A new PhotoViewAttacher is built on every touch, but only when neither popup mode nor
        // item-list mode is on.
        img_banner.setOnTouchListener { v, event ->
            if (!popup_boolean && !item_list_boolean) {
                val mAttacher = PhotoViewAttacher(img_banner)
                mAttacher.update()
            }
            // Returning false leaves the touch unconsumed, so the image view's own handling still
            // receives it.
            return@setOnTouchListener false
        }

        button.setOnClickListener(View.OnClickListener {
            if (popup_boolean) {
                pos = position
                if (isVideoFile(Constants.IMAGE_URL + itemImageList.get(position))) {
                    image_boolean =false
                } else {
                    image_boolean =true
                }
                Log.i("TAG", "instantiateItemPos: $position")
                val intent = Intent(activity, MultipleImgVideoPopup::class.java)
                intent.putExtra("itemname", item_name)
                intent.putExtra("itemImages", itemImageList as Serializable)
                intent.putExtra("pos", position)
                // The popup receives the name, the full list and the tapped index, so it can open
                // on the same entry.
                context!!.startActivity(intent)
            }
            Log.i("TAG", "instantiateItem: $pos")
        })


        container.addView(view)

        return view
    }

    /**
     * returns whether the mime type guessed from the given path is a video
     *
     * @param path the media path or URL
     * @return if the mime type is video
     */
    fun isVideoFile(path: String): Boolean {
        // guessContentTypeFromName works from the name's extension only; "a.jpg" gives
        // "image/jpeg" and returns false, and an unknown extension gives null, which also returns
        // false.
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }



    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    companion object


}
