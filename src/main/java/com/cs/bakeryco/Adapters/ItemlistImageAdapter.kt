/*
 * A ViewPager adapter that builds one page for each entry in itemImageList, prefixing the entry
 * with Constants.IMAGE_URL. Each page shows either a JzvdStdTikTok video player or a Glide-loaded
 * image, chosen from the MIME type guessed from the file name. Tapping an image, or a video whose
 * player state is 5, opens AdditionalActivity with the store and item details from items_list at
 * item_pos. When popup_boolean is set, a visible overlay view opens MultipleImgVideoPopup with the
 * whole list and the tapped index. Each inflated page view is also the key object the pager
 * tracks.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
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
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.MultipleImgVideoPopup
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.StoreItemsFilterList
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

import java.net.URLConnection
import java.util.ArrayList

/**
 * item_pos is one fixed index shared by every page, so all pages open the same item's details.
 * items_list must be non-null and hold item_pos before any image or video tap, because the click
 * handlers dereference it with !!.
 */
class ItemlistImageAdapter(var context: Activity?, var itemImageList: ArrayList<String>,var item_name:String?,var activity: Activity,var listner: ShowNextPosViewPage,var popup_boolean:Boolean,var item_list_boolean:Boolean,var storeId:Int,var items_list:ArrayList<StoreItemsFilterList.Items>?,var item_pos:Int) : PagerAdapter() {

    /**
     * These are written only by the overlay click handler. pos keeps the last tapped page index,
     * and image_boolean is true when that page was not a video.
     */
    var  image_boolean=false
    var  pos=-1
    var orderType = ""
    var ordertypeId = -1

    /**
     * This works because instantiateItem returns the inflated view itself, so the page and its key
     * are the same object.
     */
    override fun isViewFromObject(v: View, `object`: Any): Boolean {
        return v === `object` as View
    }

    /**
     * An empty list gives zero pages, so instantiateItem is never called.
     */
    override fun getCount(): Int {
        return itemImageList.size
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView =
            LayoutInflater.from(container.context).inflate(R.layout.pager_layout, container, false)

        val imageView: ImageView = itemView.findViewById(R.id.img_banners)
        val videoView: JzvdStdTikTok = itemView.findViewById(R.id.video_view)
        val playView: ImageView = itemView.findViewById(R.id.play)
        val loadingSpinner: SpinnerDialog = itemView.findViewById(R.id.video_loading_spinner)
        val layout: RelativeLayout = itemView.findViewById(R.id.main_layout)
        val popup_view: View = itemView.findViewById(R.id.view)

        val Language = LanguagePreferences(context).Language()
        // Only the exact value "Ar" rotates the media, but the click handlers below treat every
        // value other than "En" as Arabic.
        if (Language == "Ar") {
            imageView.rotation = 180F
            videoView.rotation = 180F
        }


        val userAgent = Util.getUserAgent(activity, activity.getString(R.string.app_name))
        DefaultDataSourceFactory(
            activity,
            userAgent
        )


        // guessContentTypeFromName returns null for an unknown or missing extension. Such names
        // fall to the image branch, as do names whose type does not start with "video".
        if (isVideoFile(Constants.IMAGE_URL + itemImageList[position])) {
            itemView.setTag("view${position}")
            // Every player is stopped before this page's player is set up. Because the pager can
            // build neighbouring pages early, creating a neighbour also stops a video playing on
            // the current page.
            Jzvd.releaseAllVideos()
            val file_path: JZDataSource = JZDataSource(
                    Constants.IMAGE_URL + itemImageList[position],
                ""
            )
            videoView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            videoView.setUp(
                file_path,
                1,
                JZMediaExo::class.java
            )


            videoView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            playView.visibility = View.GONE
        } else {
            videoView.visibility = View.GONE
            imageView.visibility  = View.VISIBLE
            playView.visibility  = View.GONE
        }


        if (popup_boolean) {
            popup_view.visibility = View.VISIBLE
        } else {
            popup_view.visibility = View.GONE
        }
        // Glide runs for video pages too, into the hidden image view, but it is skipped once the
        // host activity is finishing.
        if (!activity.isFinishing) {
            Glide.with(itemView.context).load(Constants.IMAGE_URL + itemImageList[position]).into(
                imageView
            )
        }

        // Zoom is only enabled outside the popup and item list views
        imageView.setOnTouchListener{_, _ ->
            if(!popup_boolean && !item_list_boolean){
                // A new attacher is created on every touch event.
                PhotoViewAttacher(imageView).update()
            }
            // Returning false leaves the touch unconsumed, so the click listener below still fires
            // after the zoom update.
            false
        }

        imageView.setOnClickListener{
            val additional  = Intent(context, AdditionalActivity::class.java)
            additional.putExtra("store_id", storeId)
            additional.putExtra("item_id", items_list!![item_pos].id)
            // The image extra is the same in both branches; only the name and description fields
            // change with language.
            if(LanguagePreferences(context).Language()=="En") {
                additional.putExtra("item_name", items_list!![item_pos].nameEn)
                additional.putExtra("item_desc", items_list!![item_pos].itemDescEn)
                additional.putExtra("item_img", items_list!![item_pos].image)
            }
            else{
                additional.putExtra("item_name", items_list!![item_pos].nameAr)
                additional.putExtra("item_desc", items_list!![item_pos].itemDescAr)
                additional.putExtra("item_img", items_list!![item_pos].image)
            }
            context!!.startActivity(additional)
        }

        videoView.setOnClickListener{
            if(isVideoFile(Constants.IMAGE_URL + itemImageList[position])){
                Log.i("TAG", "instantiateItem: "+videoView.state)
                // Only a player state of exactly 5 opens the detail screen; taps in any other
                // state only log.
                if(videoView.state==5) {
                    val additional = Intent(context, AdditionalActivity::class.java)
                    additional.putExtra("store_id", storeId)
                    additional.putExtra("item_id", items_list!![item_pos].id)
                    if (LanguagePreferences(context).Language() == "En") {
                        additional.putExtra("item_name", items_list!![item_pos].nameEn)
                        additional.putExtra("item_desc", items_list!![item_pos].itemDescEn)
                        additional.putExtra("item_img", items_list!![item_pos].image)
                    } else {
                        additional.putExtra("item_name", items_list!![item_pos].nameAr)
                        additional.putExtra("item_desc", items_list!![item_pos].itemDescAr)
                        additional.putExtra("item_img", items_list!![item_pos].image)
                    }
                    context!!.startActivity(additional)
                }
            }
        }


        popup_view.setOnClickListener {
            if(popup_boolean){
                // pos and image_boolean are updated before the popup starts, so they describe the
                // page most recently opened in the popup.
                pos=position
                if (isVideoFile(Constants.IMAGE_URL + itemImageList[position])) {
                    image_boolean=false

                }

                else {
                    image_boolean=true

                }


                Log.i("TAG", "instantiateItemPos: "+position)
                val intent = Intent(activity, MultipleImgVideoPopup::class.java)
                intent.putExtra("itemname",item_name)
                // The full list goes with the tapped index as "pos", so the popup receives every
                // entry and not just this page's.
                intent.putExtra("itemImages",itemImageList)
                intent.putExtra("pos",position)
                context!!.startActivity(intent)

            }
                // This log runs on every overlay tap, even when popup_boolean is false. In that
                // case it prints -1 or the last position recorded.
                Log.i("TAG", "instantiateItem: "+pos)

        }


        // The view must be added to the container here, because the pager itself does not attach
        // the object returned.
        container.addView(itemView)
        return itemView
    }

    /**
     * For example, a name whose guessed type is "video/mp4" counts as video, while one guessed as
     * "image/jpeg" or null does not.
     */
    fun isVideoFile(path: String): Boolean {
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }

    override fun destroyItem(parent: ViewGroup, position: Int, `object`: Any) {
        parent.removeView(`object` as View)
    }

    companion object {
    }

}
