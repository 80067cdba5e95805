/*
 * Binds a list of store items to RecyclerView rows. Each row shows the item's localized name and
 * description, then either a single image or video or a swipeable gallery with dot tabs, then its
 * tags, a star rating, the price of one chosen size and, for discounted prices, a countdown to the
 * promotion's end. onBindViewHolder does all the work in one pass per row, in this order: stock
 * state, media, tags, rating, price, and last the timer. The timer step depends on price_pos,
 * which the price step sets. The server-to-device clock offset lives in the shared
 * ItemsindividualActivity.secondDiff and is computed only while it is -1. Each holder owns at most
 * one running CountDownTimer, and tapping a row opens AdditionalActivity for that item.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.StoreItemsFilterList
import com.cs.bakeryco.R
import com.cs.bakeryco.SpinnerDialog.SpinnerDialog
import com.cs.bakeryco.Utils.JZMediaExo
import com.cs.bakeryco.Utils.JzvdStdTikTok
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.VideoPlayer.jzvd.JZDataSource
import com.cs.bakeryco.VideoPlayer.jzvd.Jzvd
import com.cs.bakeryco.Widgets.ClickableViewPager
import com.cs.bakeryco.Widgets.ShowNextPosViewPage
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.tabs.TabLayout
import java.net.URLConnection
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Adapter over items_list, which must be non-null by the time the RecyclerView asks for a count or
 * binds a row, because every access uses !!. context is used for inflating, strings and Glide,
 * while activity supplies resources, drawables and the video data source. store_id is forwarded to
 * the gallery adapter and to AdditionalActivity.
 */
@Suppress("UNREACHABLE_CODE", "NAME_SHADOWING", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER",
    "LocalVariableName"
)
class ItemListAdapter(
    var context: Context,
    var items_list: ArrayList<StoreItemsFilterList.Items>?,
    var store_id: Int,
    var activity:Activity,
    ) :
    RecyclerView.Adapter<ItemListAdapter.MyViewHolder>() {
        /**
         * Gets a fresh object with an empty showNextPos on every multi-image bind and is handed to
         * ItemlistImageAdapter, so any showNextPos calls made through it do nothing here.
         */
        lateinit var listener: ShowNextPosViewPage
        var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Within this class these two adapter fields are only written, once per bind. Each row's
         * pager and tag list keep their own reference, so the fields simply hold whatever the
         * latest bind created.
         */
        lateinit var  mImageAdapter: ItemlistImageAdapter
        lateinit var madapter: TagListAdapter
        var pos: Int = 0
        lateinit var absPlayerInternal: SimpleExoPlayer
        /**
         * Index into the bound item's prices of the discounted size being shown, or -1 when none
         * was chosen. It is reset before the price step of every bind and read right after by the
         * countdown step, so its value only has meaning within one onBindViewHolder call.
         */
        var price_pos=-1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        // Language() is compared to "En" ignoring case here, so "en" also gets the English layout.
        // Any other value inflates the Arabic layout.
        val view = if (LanguagePreferences(context).Language().equals("En", true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_new, parent, false)
        }else{
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_new_ar, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Exact, case-sensitive match. Any other language value shows the Arabic name and
        // description.
        if (LanguagePreferences(context).Language() == "En") {
            holder.txt_item_name.text = items_list!![position].nameEn
            holder.txt_item_desc.text = items_list!![position].itemDescEn
        }
        else{
            holder.txt_item_name.text = items_list!![position].nameAr
            holder.txt_item_desc.text = items_list!![position].itemDescAr
        }

        /** Is Item Out Of Stock */
        var outOfStock=1
        // outOfStock starts at 1 and drops to 0 as soon as any size has IsOutOfStock equal to 0.
        // An item therefore counts as out of stock only when every size is, and an empty prices
        // list leaves it at 1. The same flag later hides the rating and price row.
        for (j in 0 until items_list!![position].prices!!.size){
            if (items_list!![position].prices!![j].IsOutOfStock==0){
                outOfStock=0
            }
        }
        /** Is Item Not Available/Coming Soon */
        if (items_list!![position].comingSoon){
            // Coming soon takes precedence over out of stock. Both states dim the image and video
            // to half alpha and reuse the same label view; only the text and color differ.
            if (LanguagePreferences(activity).Language() == "En") {
                holder.txt_out_of_stock.text=context.resources.getString(R.string.coming_soon)
            }
            else{
                holder.txt_out_of_stock.text=context.resources.getString(R.string.coming_soon_ar)
            }

            holder.txt_out_of_stock.setTextColor(Color.parseColor("#5B7EAF"))
            holder.txt_out_of_stock.visibility= View.VISIBLE
            holder.video_view.alpha=0.5f
            holder.item_img.alpha=0.5f
        }
        else if (outOfStock==1){
            if (LanguagePreferences(activity).Language() == "En") {
                holder.txt_out_of_stock.text=context.resources.getString(R.string.out_of_stock)
            }
            else{
                holder.txt_out_of_stock.text=context.resources.getString(R.string.out_of_stock_ar)
            }
            holder.txt_out_of_stock.setTextColor(Color.parseColor("#A6FF0000"))
            holder.txt_out_of_stock.visibility= View.VISIBLE
            holder.video_view.alpha=0.5f
            holder.item_img.alpha=0.5f

        }else{
            // Every branch sets the label's visibility and both alphas, so a recycled holder never
            // keeps the dimmed look of a previous item.
            holder.txt_out_of_stock.visibility= View.GONE
            holder.video_view.alpha=1f
            holder.item_img.alpha=1f
        }

        /** Item Single Image Or Multiple Images */
        Log.i("TAG", "itemImages: ${items_list!![position].itemImages.toString()}")
        // A null list, or a list of exactly one image, takes the single-media path using
        // item.image. An empty list, with size 0, falls through to the gallery branch and gets a
        // pager with no pages.
        if(items_list!![position].itemImages==null || items_list!![position].itemImages!!.size==1){
            // Without an image list the dots indicator is left as it is
            if (items_list!![position].itemImages != null) {
                holder.dotsIndicator_layout.visibility=View.GONE
            }
            holder.view_pager.visibility=View.GONE
            // isVideoFile looks only at the file name in the URL. A single media file goes to the
            // video player when its extension maps to a video type, and to item_img otherwise.
            if (isVideoFile(Constants.IMAGE_URL+items_list!![position].image)){
                holder.video_view.visibility= View.VISIBLE
                holder.item_img.visibility= View.GONE

                val mediaDataSourceFactory = DefaultDataSourceFactory(activity, Util.getUserAgent(activity, activity.getString(R.string.app_name)))

                // All Jzvd players are released before this row's player is set up, so binding a
                // video row stops any video another row was playing.
                Jzvd.releaseAllVideos()
                val sourceJz1: JZDataSource? = JZDataSource(Constants.IMAGE_URL + items_list!![position].image, "")
                // The row's player gets the full URL as its source and JZMediaExo as its media
                // engine, in normal rather than fullscreen mode.
                holder.video_view.setUp(sourceJz1, Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
            }else{
                holder.video_view.visibility= View.GONE
                holder.item_img.visibility= View.VISIBLE
            }
        } else {
            // Gallery path: the image and video views are hidden, and ItemlistImageAdapter renders
            // every entry of itemImages inside the pager, images and videos alike.
            holder.dotsIndicator_layout.visibility=View.VISIBLE
            listener = object : ShowNextPosViewPage {
                override fun showNextPos(position: Int) {
                }
            }


            holder.video_view.visibility= View.GONE
            holder.item_img.visibility= View.GONE
            holder.view_pager.visibility=View.VISIBLE

            // Collects the raw image paths. Each entry must have a non-null image or the !!
            // throws. The paths are passed without Constants.IMAGE_URL, which is prepended only
            // for the video check below.
            val imageList = ArrayList<String>()
            imageList.clear()
            for (j in 0 until items_list!![position].itemImages!!.size){
                imageList.add(
                    items_list!![position].itemImages!![j].image!!
                )
            }
            // Besides the paths, the adapter gets the whole item list and this position, and the
            // English name whatever the language setting.
            mImageAdapter= ItemlistImageAdapter(activity,imageList,items_list!![position].nameEn,activity,listener,false,true,store_id,items_list,position)
            holder.view_pager.adapter = mImageAdapter
            // setupWithViewPager creates one tab per page, so tab j matches imageList[j]. The loop
            // below relies on this to give each dot either the video selector icon or the image
            // selector icon.
            holder.dotsIndicator.setupWithViewPager(holder.view_pager, true)
            for (j in 0 until imageList.size) {
                if(isVideoFile(Constants.IMAGE_URL+imageList[j])){
                    val tab: TabLayout.Tab? = holder.dotsIndicator.getTabAt(j)
                    tab!!.setIcon(activity.resources.getDrawable(R.drawable.tab_selector_video))
                } else {
                    val tab: TabLayout.Tab? = holder.dotsIndicator.getTabAt(j)
                    tab!!.setIcon(activity.resources.getDrawable(R.drawable.tab_selector1))
                }
            }
        }

        // Runs for every row, so item.image is loaded into item_img even when that view is hidden
        // for video or gallery rows.
        Glide.with(context)
            .load(Constants.IMAGE_URL + items_list!![position].image)
            .into(holder.item_img)

        /** Tag */
        if (items_list!![position].tag!=null) {
            // The tag list is shown only for a non-null, non-empty tag list. Each such bind builds
            // a fresh horizontal LinearLayoutManager and TagListAdapter for the row.
            if (items_list!![position].tag!!.size != 0) {
                holder.tag_list.visibility = View.VISIBLE
                val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    holder.tag_list.layoutManager = layoutManager
                    madapter = TagListAdapter(context, items_list!![position].tag!!)
                    holder.tag_list.adapter = madapter
            }
            else{
                holder.tag_list.visibility=View.GONE
            }
        }else{
            holder.tag_list.visibility=View.GONE
        }

        /** Rating Bar */
        val x: Int = items_list!![position].itemAverageRating.roundToInt()
        // Out-of-stock items, as computed above, hide both the rating view and the rating/price
        // row. This does not depend on comingSoon.
        if (outOfStock==1){
            holder.rating_view.visibility=View.GONE
            holder.rating_counter_price_layout.visibility=View.GONE
        }else{
            holder.rating_view.visibility=View.VISIBLE
            holder.rating_counter_price_layout.visibility=View.VISIBLE
        }

        // A zero average makes the count layout INVISIBLE, so it still keeps its space. Otherwise
        // x, the average rounded half up, sets how many leading stars are filled. For example, 3.5
        // rounds to 4, giving four filled stars with rate5 unselected. A rounded value outside 1
        // to 5 matches no branch, and the stars and layout visibility stay as they were.
        if (items_list!![position].itemAverageRating==0.0){
            holder.rating_count_layout.visibility=View.INVISIBLE
        }else{
            if (x==5) {
                holder.rating_count_layout.visibility=View.VISIBLE
                holder.rate1.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate2.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate3.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate4.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate5.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
            }else if (x==4){
                holder.rating_count_layout.visibility=View.VISIBLE
                holder.rate1.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate2.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate3.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate4.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate5.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
            }else if (x==3){
                holder.rating_count_layout.visibility=View.VISIBLE
                holder.rate1.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate2.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate3.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate4.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
                holder.rate5.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
            }else if (x==2){
                holder.rating_count_layout.visibility=View.VISIBLE
                holder.rate1.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate2.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate3.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
                holder.rate4.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
                holder.rate5.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
            }else if (x==1){
                holder.rating_count_layout.visibility=View.VISIBLE
                holder.rate1.setImageDrawable(activity.resources.getDrawable(R.drawable.filled_star))
                holder.rate2.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
                holder.rate3.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
                holder.rate4.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
                holder.rate5.setImageDrawable(activity.resources.getDrawable(R.drawable.unselected_filled_star))
            }
        }

        /*  Rating Count*/
        val formatter: NumberFormat = NumberFormat.getNumberInstance(Locale("en", "US")) // it will print number like this:10,000,000
        (formatter as DecimalFormat).applyPattern("##,##,##0")
        // df prints at least one integer digit and exactly two decimals with US separators.
        // DecimalFormat uses the last grouping interval in the pattern, so digits are grouped in
        // threes: 1234.5 becomes 1,234.50.
        val formatterPrice: NumberFormat = NumberFormat.getNumberInstance(Locale("en", "US")) // it will print number like this:10,000,000
        val df = formatterPrice as DecimalFormat
        df.applyPattern("##,##,##0.00")
        val length: Int = items_list!![position].itemRatingCount.toString().length
        // formatPrice shortens counts of 1000 or more, so a count of 2400 shows as (2.4k) and 87
        // as (87).
        holder.rating_count.text = "(${formatPrice(items_list!![position].itemRatingCount)})"

        /** Price Calculate */
        val default_selected_price = ArrayList<String>()
        // default_selected_price holds each size's defaultSize as the string "true" or "false". It
        // is used only to test whether any size is marked default.
        for (j in 0 until items_list!![position].prices!!.size) {
            default_selected_price.add(items_list!![position].prices!![j].defaultSize.toString())
        }
        // Reset before choosing, so a previous row's discounted index never reaches this row's
        // timer.
        price_pos=-1
        // Picks one size to price. With a default size that is in stock, that size is shown. If
        // the default is out of stock, the first in-stock size is shown instead. With no default,
        // the first in-stock size is shown. If no size is in stock, no branch writes the price
        // views and price_pos stays -1.
        for (j in 0 until items_list!![position].prices!!.size) {
            if (default_selected_price.contains("true")) {
                if (items_list!![position].prices!![j].defaultSize) {

                    // The default size is out of stock, so this scans for the first in-stock size.
                    // Each break here leaves only this inner loop over x. The outer loop keeps
                    // running, but with a single default no later size writes the price again.
                    if (items_list!![position].prices!![j].IsOutOfStock==1){
                        for (x in 0 until items_list!![position].prices!!.size) {
                            if(items_list!![position].prices!![x].IsOutOfStock==0) {
                                if (items_list!![position].prices != null) {
                                    if (items_list!![position].prices!!.size != 0) {

                                        // Every price display follows one of two patterns. Without
                                        // a discount (discountedPrice is 0.0), the discount view
                                        // is hidden and actual_price shows "~", the currency text
                                        // and the price in black, with strike-through cleared.
                                        // With a discount, price_pos records the size,
                                        // discount_price shows "~", the currency text and the
                                        // discounted amount, and actual_price shows the old price
                                        // dimmed and struck through.
                                        if (items_list!![position].prices!![x].discountedPrice == 0.0) {
                                            holder.discount_price.visibility =View.GONE
                                            holder.actual_price.setTextColor(activity.resources.getColor(R.color.black))
                                            holder.actual_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![x].price)
                                            // Clearing the flag with and/inv() matters because a
                                            // recycled holder may still carry strike-through from
                                            // a discounted item.
                                            holder.actual_price.paintFlags =
                                                holder.actual_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                                            break
                                        } else {

                                            price_pos=x
                                            holder.discount_price.visibility =View.VISIBLE
                                            holder.discount_price.setTextColor(
                                                Color.parseColor(
                                                    "#D45D57"
                                                )
                                            )
                                            holder.discount_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![x].discountedPrice)
                                            holder.actual_price.setTextColor(
                                                Color.parseColor(
                                                    "#80000000"
                                                )
                                            )

                                            // Only the discounted price carries the "~" and
                                            // currency prefix; the struck-through original is just
                                            // the formatted number.
                                            holder.actual_price.text = "" + df.format(items_list!![position].prices!![x].price)
                                            holder.actual_price.paintFlags =
                                                holder.actual_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                                            break
                                        }
                                    }
                                }
                                if (items_list!![position].prices!![x].discountedPrice == 0.0) {
                                    holder.discount_price.visibility =View.GONE
                                    holder.actual_price.setTextColor(activity.resources.getColor(R.color.black))
                                    holder.actual_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![x].price)
                                    holder.actual_price.paintFlags =
                                        holder.actual_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                                    break
                                } else {

                                    price_pos=x
                                    holder.discount_price.visibility =View.VISIBLE
                                    holder.discount_price.setTextColor(
                                        Color.parseColor(
                                            "#D45D57"
                                        )
                                    )
                                    holder.discount_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![x].discountedPrice)
                                    holder.actual_price.setTextColor(
                                        Color.parseColor(
                                            "#80000000"
                                        )
                                    )

                                    holder.actual_price.text = "" + df.format(items_list!![position].prices!![x].price)
                                    holder.actual_price.paintFlags =
                                        holder.actual_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                                    break
                                }
                            }

                        }
                    }

                    // The usual case: the default size itself is in stock and is shown with the
                    // same two patterns. A break here leaves the loop over all sizes.
                    if (items_list!![position].prices!![j].defaultSize) {
                        if (items_list!![position].prices!![j].IsOutOfStock==0) {
                            if (items_list!![position].prices != null) {
                                if (items_list!![position].prices!!.size != 0) {
                                    if (items_list!![position].prices!![j].discountedPrice == 0.0) {
                                        holder.discount_price.visibility =View.GONE
                                        holder.actual_price.setTextColor(activity.resources.getColor(R.color.black))
                                        holder.actual_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![j].price)
                                        holder.actual_price.paintFlags =
                                            holder.actual_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                                        break
                                    } else {

                                        price_pos=j
                                        holder.discount_price.visibility =View.VISIBLE
                                        holder.discount_price.setTextColor(
                                            Color.parseColor(
                                                "#D45D57"
                                            )
                                        )
                                        holder.discount_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![j].discountedPrice)
                                        holder.actual_price.setTextColor(
                                            Color.parseColor(
                                                "#80000000"
                                            )
                                        )

                                        holder.actual_price.text = "" + df.format(items_list!![position].prices!![j].price)
                                        holder.actual_price.paintFlags =
                                            holder.actual_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                                        break
                                    }
                                }
                            }
                            if (items_list!![position].prices!![j].discountedPrice == 0.0) {
                                holder.discount_price.visibility =View.GONE
                                holder.actual_price.setTextColor(activity.resources.getColor(R.color.black))
                                holder.actual_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![j].price)
                                holder.actual_price.paintFlags =
                                    holder.actual_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                                break
                            } else {

                                price_pos=j
                                holder.discount_price.visibility =View.VISIBLE
                                holder.discount_price.setTextColor(
                                    Color.parseColor(
                                        "#D45D57"
                                    )
                                )
                                holder.discount_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![j].discountedPrice)
                                holder.actual_price.setTextColor(
                                    Color.parseColor(
                                        "#80000000"
                                    )
                                )

                                holder.actual_price.text = "" + df.format(items_list!![position].prices!![j].price)
                                holder.actual_price.paintFlags =
                                    holder.actual_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                                break
                            }
                        }
                    }
                }
            }
            else{
                // No size is marked default, so the first in-stock size in list order is shown and
                // the loop ends there. Out-of-stock sizes before it are skipped.
                if (items_list!![position].prices!![j].IsOutOfStock==0) {
                    if (items_list!![position].prices!![j].discountedPrice == 0.0) {
                        holder.discount_price.visibility =View.GONE
                        holder.actual_price.setTextColor(activity.resources.getColor(R.color.black))
                        holder.actual_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![j].price)
                        holder.actual_price.paintFlags =
                            holder.actual_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        break
                    } else {

                        price_pos=j
                        holder.discount_price.visibility =View.VISIBLE
                        holder.discount_price.setTextColor(
                            Color.parseColor(
                                "#D45D57"
                            )
                        )
                        holder.discount_price.text = "~" + activity.resources.getString(R.string.riyal_space) + df.format(items_list!![position].prices!![j].discountedPrice)
                        holder.actual_price.setTextColor(
                            Color.parseColor(
                                "#80000000"
                            )
                        )

                        holder.actual_price.text = "" + df.format(items_list!![position].prices!![j].price)
                        holder.actual_price.paintFlags =
                            holder.actual_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                        break
                    }
                }
            }
        }

        // Both prices drop from 14 to 11 when the discount is visible and its text is exactly ten
        // characters long. Every bind sets one of the two sizes, so a recycled row never keeps the
        // smaller one by accident.
        if(holder.discount_price.visibility==View.VISIBLE && holder.discount_price.text.toString().length==10) {
            holder.discount_price.setTextSize(11f)
            holder.actual_price.setTextSize(11f)
        }
        else{
            holder.discount_price.setTextSize(14f)
            holder.actual_price.setTextSize(14f)
        }

        // Cancelling and clearing the holder's timer first stops a timer started for a previous
        // item from writing into this row's discount_timer. This applies even when this row has no
        // discount.
        holder.countDownTimer?.cancel()
        holder.countDownTimer = null

        // Each date string is parsed first with the seconds-only pattern, with the milliseconds
        // pattern as the fallback.
        val sdfDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val noMilliCheck = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)

        try {
            // A countdown is set up only when the price step chose a discounted size. Otherwise
            // the timer view is made INVISIBLE.
            if (price_pos !=-1) {
                holder.discount_timer.visibility = View.VISIBLE
                val currentDateTime =
                    Calendar.getInstance()
                val promoDateTime =
                    Calendar.getInstance()

                // secondDiff is static on ItemsindividualActivity and is computed only while it
                // equals -1. It holds the server's currentDatetime for the chosen size minus the
                // device clock, in seconds: a server 90 seconds ahead stores 90. Later binds, in
                // this row and others, reuse the stored offset. If currentDatetime matches neither
                // pattern, currentDate is null, the !! throws, and the outer catch hides the
                // timer.
                if(ItemsindividualActivity.secondDiff==-1) {
                    var currentDate: Date?
                    try {
                        currentDate = sdfDate.parse(items_list!![position].prices!![price_pos].currentDatetime);
                    } catch (e: java.lang.Exception) {
                        try {
                            currentDate = noMilliCheck.parse(items_list!![position].prices!![price_pos].currentDatetime);
                        } catch (e2: java.lang.Exception) {
                            currentDate= null
                        }
                    }

                    val today_date2 = Calendar.getInstance()
                    val today_date1 = Calendar.getInstance()

                    today_date2.time = currentDate!!

                    //getting the difference between the two dates
                    val diff = today_date2.time.time - today_date1.time.time
                    ItemsindividualActivity.secondDiff =
                        TimeUnit.MILLISECONDS.toSeconds(diff).toInt()
                }

                val countdownDateTime =
                    Calendar.getInstance()

                // Device time plus the stored offset gives the estimate of current server time
                // that the countdown starts from.
                countdownDateTime.add(Calendar.SECOND, ItemsindividualActivity.secondDiff)

                try {
                    sdfDate.parse(items_list!![position].prices!![price_pos].currentDatetime);
                } catch (e: java.lang.Exception) {
                    try {
                        noMilliCheck.parse(items_list!![position].prices!![price_pos].currentDatetime);
                    } catch (e2: java.lang.Exception) {
                    }
                }

                // promotionEndDate is parsed the same way. If both patterns fail it stays null,
                // and assigning null to the Calendar's time below throws, so the outer catch hides
                // the timer.
                var promoDate1: Date?
                try {
                    promoDate1 = sdfDate.parse(items_list!![position].prices!![price_pos].promotionEndDate);
                } catch (e: java.lang.Exception) {
                    try {
                        promoDate1 = noMilliCheck.parse(items_list!![position].prices!![price_pos].promotionEndDate);
                    } catch (e2: java.lang.Exception) {
                        promoDate1 = null
                    }
                }

                currentDateTime.time = countdownDateTime.time
                promoDateTime.time = promoDate1

                val currentDateTimeTOStr: String = sdfDate.format(currentDateTime.time)
                Log.i("TAG", "currentDateTime: $currentDateTimeTOStr")
                Log.i("TAG", "promoDateTime: ${items_list!![position].prices!![price_pos].promotionEndDate}")
                val promoDateTimeTOStr: String = sdfDate.format(promoDateTime.time)
                Log.i("TAG", "promoCalDateTime: $promoDateTimeTOStr")

                SimpleDateFormat("MM", Locale.US)
                SimpleDateFormat("dd", Locale.US)
                val intCurrentMonth: Int = currentDateTime.get(Calendar.MONTH) + 1

                Log.i("TAG", "currentDay: ${currentDateTime.get(Calendar.DAY_OF_MONTH)}")
                Log.i("TAG", "currentMonth: ${intCurrentMonth}")
                Log.i("TAG", "currentYear: ${currentDateTime.get(Calendar.YEAR)}")
                Log.i("TAG", "currentHour: ${currentDateTime.get(Calendar.HOUR_OF_DAY)}")
                Log.i("TAG", "currentMin: ${currentDateTime.get(Calendar.MINUTE)}")
                Log.i("TAG", "currentSec: ${currentDateTime.get(Calendar.SECOND)}")

                // Both instants are rebuilt as LocalDateTime from their calendar fields at
                // whole-second precision, shifting Calendar's zero-based month by one.
                // Duration.between then gives the time from estimated server now to the promotion
                // end, which is negative once the end has passed.
                val countDownAnaliyate = LocalDateTime.of(
                    currentDateTime.get(Calendar.YEAR),
                    intCurrentMonth,
                    currentDateTime.get(Calendar.DAY_OF_MONTH),
                    (currentDateTime.get(Calendar.HOUR_OF_DAY)),
                    (currentDateTime.get(Calendar.MINUTE)),
                    (currentDateTime.get(Calendar.SECOND))
                )


                val promoIntMonth: Int = promoDateTime.get(Calendar.MONTH) + 1

                Log.i("TAG", "Day: ${promoDateTime.get(Calendar.DAY_OF_MONTH)}")
                Log.i("TAG", "Month: $promoIntMonth")
                Log.i("TAG", "Year: ${promoDateTime.get(Calendar.YEAR)}")
                Log.i("TAG", "Hour: ${promoDateTime.get(Calendar.HOUR_OF_DAY)}")
                Log.i("TAG", "Min: ${promoDateTime.get(Calendar.MINUTE)}")
                Log.i("TAG", "Sec: ${promoDateTime.get(Calendar.SECOND)}")

                val countDownPromotion = LocalDateTime.of(
                    promoDateTime.get(Calendar.YEAR),
                    promoIntMonth,
                    promoDateTime.get(Calendar.DAY_OF_MONTH),
                    (promoDateTime.get(Calendar.HOUR_OF_DAY)),
                    (promoDateTime.get(Calendar.MINUTE)),
                    (promoDateTime.get(Calendar.SECOND))
                )

                val diff2: Duration = Duration.between(countDownAnaliyate, countDownPromotion)
                Log.i("TAG", "duration Min: ${diff2.toMinutes()}")

                diff2.toMinutes()

                // diffTime is both the CountDownTimer's length and the counter that onTick
                // decrements and displays from.
                var diffTime=diff2.toMillis()

                val secondDiff=diffTime/1000

                val days=(secondDiff/(60*60*24*1000))
                // The timer is kept on the holder and the previous one is cancelled on each bind,
                // so a recycled holder has only one timer writing to discount_timer.
                holder.countDownTimer = object : CountDownTimer(diffTime, 1000) {
                    @SuppressLint("DefaultLocale", "SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        // The display comes from diffTime, which drops by 1000 after each tick,
                        // not from millisUntilFinished. Hours, minutes and seconds are taken off
                        // in turn. For diffTime 3,725,000 with days 0: hours is 1, minutes is 62
                        // minus 60 = 2, and seconds is 3725 minus 3720 = 5. The row shows 01 : 02
                        // : 05.
                        val hours = (diffTime / (60 * 60 * 1000)) - (days * 24)
                        val minutes = (diffTime / (60 * 1000)) - (((days * 24) * 60) + hours * 60)
                        val seconds =
                            (diffTime / (1000)) - (((days * 24) * 60 * 60) + (hours * 60 * 60) + (minutes * 60))
                        holder.discount_timer.text = String.format("%02d : %02d : %02d", hours, minutes, seconds)
                        diffTime -= 1000
                    }

                    // When the task ends
                    override fun onFinish() {
                        // Writes a fixed English text whatever the language setting. A diffTime of
                        // zero or less makes CountDownTimer finish as soon as it starts, so such a
                        // row shows this text straight away.
                        holder.discount_timer.text = "Time Over"
                    }
                }.start()

                Log.i("TAG", "durationHours: ${diff2.toHours()}")
                // The timer runs in every case but is visible only when less than a day remains.
                // Duration.toHours truncates toward zero, so an end that passed less than an hour
                // ago also gives 0 and keeps the view visible.
                if (diff2.toHours() >=0 && diff2.toHours()<24){
                    holder.discount_timer.visibility=View.VISIBLE
                } else{
                    holder.discount_timer.visibility=View.INVISIBLE
                }
            }
            else{
                holder.discount_timer.visibility = View.INVISIBLE
            }
        }catch (e: Exception){
            // Any parse or date failure lands here: the timer view is hidden and the bind still
            // completes, since the timer step comes last.
            e.printStackTrace()
            holder.discount_timer.visibility = View.INVISIBLE
        }
    }

    /**
     * Looks up every row view once per holder from whichever of the two layouts was inflated, so
     * both layouts need each of these ids.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_item_name: TextView = convertView.findViewById(R.id.txt_item_name)
        var txt_item_desc: TextView = convertView.findViewById(R.id.txt_item_desc)
        var txt_out_of_stock: TextView = convertView.findViewById(R.id.txt_out_of_stock)
        var item_img: ImageView = convertView.findViewById(R.id.item_img)
        var video_view: JzvdStdTikTok = convertView.findViewById(R.id.video_view)
        var videoLoadingSpinner: SpinnerDialog = convertView.findViewById(R.id.video_loading_spinner)
        var main_layout: LinearLayout = convertView.findViewById(R.id.main_layout)
        var item_details_layout: LinearLayout = convertView.findViewById(R.id.item_details_layout)
        var tag_list: RecyclerView = convertView.findViewById(R.id.tag_list)
        var view_pager: ClickableViewPager = convertView.findViewById(R.id.view_pager)
        var dotsIndicator_layout: RelativeLayout = convertView.findViewById(R.id.dots_indicator_layout)
        var dotsIndicator: TabLayout = convertView.findViewById(R.id.dots_indicator)
        var rating_view: View = convertView.findViewById(R.id.rating_view)
        var rating_counter_price_layout: LinearLayout = convertView.findViewById(R.id.rating_counter_price_layout)
        var rating_count_layout: LinearLayout = convertView.findViewById(R.id.rating_count_layout)
        var rate1: ImageView = convertView.findViewById(R.id.rate1)
        var rate2: ImageView = convertView.findViewById(R.id.rate2)
        var rate3: ImageView = convertView.findViewById(R.id.rate3)
        var rate4: ImageView = convertView.findViewById(R.id.rate4)
        var rate5: ImageView = convertView.findViewById(R.id.rate5)
        var rating_count: TextView =  convertView.findViewById(R.id.rating_count)
        var discount_timer: TextView = convertView.findViewById(R.id.discount_timer)
        var actual_price: TextView = convertView.findViewById(R.id.actual_price)
        var discount_price: TextView = convertView.findViewById(R.id.discount_price)
        /**
         * The running promotion timer for the item currently bound to this holder, or null.
         * onBindViewHolder cancels it before deciding whether to start another.
         */
        var countDownTimer: CountDownTimer? = null
        init {
           // The click reads adapterPosition at tap time rather than a captured position, so it
           // targets the item currently in this row. The extras carry store_id, the item id, and
           // the name, description and image chosen by the same exact "En" test used when binding.
           convertView.setOnClickListener {
                val intent = Intent(context, AdditionalActivity::class.java)
                intent.putExtra("store_id",store_id)
                intent.putExtra("item_id", items_list!![adapterPosition].id)
                if (LanguagePreferences(context).Language() == "En") {
                    intent.putExtra("item_name", items_list!![adapterPosition].nameEn)
                    intent.putExtra("item_desc", items_list!![adapterPosition].itemDescEn)
                    intent.putExtra("item_img", items_list!![adapterPosition].image)
                }else{
                    intent.putExtra("item_name", items_list!![adapterPosition].nameAr)
                    intent.putExtra("item_desc", items_list!![adapterPosition].itemDescAr)
                    intent.putExtra("item_img", items_list!![adapterPosition].image)
                }
                val p1: Pair<*, *> = Pair.create<Any?, Any?>(txt_item_name, "nametransition")
                val p2: Pair<*, *> = Pair.create<Any?, Any?>(txt_item_desc, "desctransition")
                val p3: Pair<*, *> = Pair.create<Any?, Any?>(item_img, "imgtransition")
                context.startActivity(intent)

            }
        }
    }

    /**
     * Reads the list on every call, so replacing or resizing items_list needs a matching notify
     * call on the adapter. A null list throws here.
     */
    override fun getItemCount(): Int {
        return items_list!!.size
    }

    /**
     * Silences a player by setting its volume to 0. A null player is ignored.
     */
    fun mutePlayer(player: SimpleExoPlayer?) {
        player?.volume = 0f
    }

    /**
     * Guesses the MIME type from the path's file name alone, without opening the URL. A name
     * ending in .mp4 counts as a video and one ending in .jpg does not. A name with no known
     * extension gives null and is not treated as a video.
     */
    fun isVideoFile(path: String): Boolean {
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }

    /**
     * Counts of 1000 and above get one decimal and a k suffix, formatted in the default locale:
     * 2400 becomes 2.4k, while 999 stays 999.
     */
    fun formatPrice(price: Int): String = when {
        price >= 1000 -> String.format("%.1fk", price / 1000.0)
        else -> "$price"
    }
}
