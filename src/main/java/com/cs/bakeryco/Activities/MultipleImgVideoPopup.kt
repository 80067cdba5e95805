/*
 * Shows an item's images and videos in a full-screen swipeable pager, using the name, media list
 * and start index passed in the launching intent. onCreate picks the layout by language, binds the
 * views and sets a ViewPager2Adapter on the pager. It then ties two TabLayouts to the pager with
 * TabLayoutMediator: one is a dot row with separate video and image icons, the other is a
 * thumbnail strip that Glide fills. Moving to a page updates the "n of total" counter and stops
 * Jzvd playback when the new entry is not a video. onPause stops all videos and onResume applies
 * the theme colours.
 */
package com.cs.bakeryco.Activities

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.activity.enableEdgeToEdge
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.cs.bakeryco.Adapters.ViewPager2Adapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd
import com.cs.bakeryco.Widgets.ShowNextPosViewPage
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import java.net.URLConnection

class MultipleImgVideoPopup : AppCompatActivity() {
    lateinit var view_pager: ViewPager2
    lateinit var dotsIndicator: TabLayout
    lateinit var images_views: TabLayout
    lateinit var cancel: TextView
    lateinit var main_layout: LinearLayout
    lateinit var listener: ShowNextPosViewPage
    lateinit var count: TextView
    lateinit var dotsIndicator_layout: RelativeLayout
    lateinit var item_name: TextView
    /**
     * Filled from intent extras in onCreate; each itemImages entry is a path that gets
     * Constants.IMAGE_URL put in front of it before it is loaded or checked.
     */
    var itemname: String = ""
    var itemImages: ArrayList<String> = ArrayList()
    var pos: Int = 0
    lateinit var mImageAdapter: ViewPager2Adapter
    private var backgroundAudioProgress: ProgressBar? = null
    private var audioProgressUpdateHandler: Handler? = null
    private var audioFileUrlTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact value "En" gets the left-to-right layout; any other language value,
        // including an unexpected one, gets the _ar layout.
        if (LanguagePreferences(this@MultipleImgVideoPopup).Language().equals("En")) {
            setContentView(R.layout.multiple_imgs_videos)
        } else {

            setContentView(R.layout.multiple_imgs_videos_ar)

        }

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
        // Decor no longer fits system windows, so main_layout is padded by the system bar insets
        // to keep content out from under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        // The !! throws if the "itemname" extra is missing, and the cast fails if "itemImages" is
        // absent or not an ArrayList.
        itemname = intent.getStringExtra("itemname")!!
        itemImages = intent.getSerializableExtra("itemImages") as ArrayList<String>
        pos = intent.getIntExtra("pos", 0)

        main_layout = findViewById(R.id.main_layout)
        item_name = findViewById(R.id.item_name)
        cancel = findViewById(R.id.cancel)
        count = findViewById(R.id.count)
        view_pager = findViewById(R.id.view_pager)
        dotsIndicator = findViewById(R.id.dots_indicator)
        images_views = findViewById(R.id.images_views)
        dotsIndicator_layout = findViewById(R.id.dots_indicator_layout)

        // Only a list of exactly one entry hides the indicator row; an empty list still shows it.
        if (itemImages.size == 1) {
            dotsIndicator_layout.visibility = View.GONE
        } else {
            dotsIndicator_layout.visibility = View.VISIBLE
        }

        item_name.setText("" + itemname)

        cancel.setOnClickListener {

            finish()
        }
        // Every callback is a no-op; the object exists only because the adapter constructor takes
        // a ShowNextPosViewPage.
        listener = object : ShowNextPosViewPage {
            override fun onSetNextPos(pos: Int) {

            }

            override fun onVideostart(start: Boolean) {

            }

            override fun onVideostop(stop: Boolean) {

            }

        }
        mImageAdapter =
            ViewPager2Adapter(this@MultipleImgVideoPopup, itemImages, this@MultipleImgVideoPopup, listener, false,false)
        view_pager.adapter = mImageAdapter
        // The page callback is registered only after this jump, so the counter for the starting
        // page is written here by hand.
        view_pager.setCurrentItem(pos, true)
        Log.i("TAG", "currentItemPos: " + pos)
        if (LanguagePreferences(this@MultipleImgVideoPopup).Language().equals("En")) {
            // English puts the current number first, e.g. pos 2 with 5 entries gives "3 of 5"; the
            // other branch puts the total first: "5", the of_ar text, then "3".
            count.setText(
                "" + (pos + 1) + " " + resources.getString(R.string.of) + " " + itemImages.size
            )
        } else {
            count.setText(
                "" + itemImages.size + " " + resources.getString(R.string.of_ar) + " " + (pos + 1)
            )
        }
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                if (LanguagePreferences(this@MultipleImgVideoPopup).Language().equals("En")) {
                    count.setText(
                        "" + (position + 1) + " " + resources.getString(R.string.of) + " " + itemImages.size
                    )
                } else {
                    count.setText(
                        "" + itemImages.size + " " + resources.getString(R.string.of_ar) + " " + (position + 1)
                    )
                }
                // Leaving for an image entry stops any playing video; moving to another video
                // entry leaves the players as they are.
                if (!isVideoFile(Constants.IMAGE_URL + itemImages[position])) {
                    Jzvd.releaseAllVideos();
                }
            }

        })

        images_views.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Video players are released before the pager moves, so playback stops even though
                // the mediator also follows the tab change.
                if (!isVideoFile(Constants.IMAGE_URL + itemImages[tab!!.position])) {
                    Jzvd.releaseAllVideos();
                }
                view_pager.setCurrentItem(tab.position, true)

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })

        // The empty lambda leaves each tab without text; the mediator makes one tab per adapter
        // item, and the loops below read those tabs, so attach must run first.
        TabLayoutMediator(dotsIndicator, view_pager) { tab, position ->


        }.attach()

        TabLayoutMediator(images_views, view_pager) { tab, position ->


        }.attach()

        // The loop variable hides the pos field. getTabAt!! throws if the adapter's item count
        // differs from itemImages.size.
        for (pos in itemImages.indices) {
            if (isVideoFile(Constants.IMAGE_URL + itemImages[pos])) {
                dotsIndicator.getTabAt(pos)!!.icon =
                    resources.getDrawable(R.drawable.tab_selector_video)
            } else {
                dotsIndicator.getTabAt(pos)!!.icon = resources.getDrawable(R.drawable.tab_selector1)
            }

        }
        // Each thumbnail tab gets its own inflated image_view layout with the full media URL
        // loaded into it.
        for (pos in 0 until images_views.getTabCount()) {
            var view = LayoutInflater.from(this@MultipleImgVideoPopup)
                .inflate(R.layout.image_view, null)
            var icon_layout = view as RelativeLayout
            var icon = icon_layout.findViewById<ImageView>(R.id.img_icon)
            // The icon is rotated only when the language is exactly "Ar", not for every
            // non-English value as in the layout choice.
            if (LanguagePreferences(this@MultipleImgVideoPopup).Language().equals("Ar")) {
                icon.setRotation(180f)
            }
            Glide.with(this@MultipleImgVideoPopup).load(Constants.IMAGE_URL + itemImages[pos]).into(icon)
                images_views.getTabAt(pos)!!.setCustomView(icon_layout)
        }
    }

    /**
     * The guess uses only the file-name extension: "a.mp4" gives "video/mp4" and returns true,
     * "a.jpg" gives an image type and returns false, and an unknown extension gives null and
     * returns false.
     */
    fun isVideoFile(path: String?): Boolean {
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    override fun onResume() {
        super.onResume()
        // Colours are applied in onResume, so theme changes show when the user comes back; the !!
        // throws on a null setting, and parseColor throws on a malformed colour string.
        if (UserPreferences(this@MultipleImgVideoPopup).checkThemeColor()!!) {
            main_layout.setBackgroundColor(
                Color.parseColor(
                    UserPreferences(this@MultipleImgVideoPopup).backgroundColor()
                )
            )
            item_name.setTextColor(
                Color.parseColor(
                    UserPreferences(this@MultipleImgVideoPopup).textColor()
                )
            )
            cancel.setTextColor(
                Color.parseColor(
                    UserPreferences(this@MultipleImgVideoPopup).textColor()
                )
            )
            count.setTextColor(
                Color.parseColor(
                    UserPreferences(this@MultipleImgVideoPopup).textColor()
                )
            )
        } else {
            // Without a custom theme, the background comes from a resource and all the text is
            // white.
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            item_name.setTextColor(Color.parseColor("#FFFFFF"))
            cancel.setTextColor(Color.parseColor("#FFFFFF"))
            count.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }
}
