/*
 * Shows one of three coupon lists (available, used or expired) in a RecyclerView, each row with a
 * localized description, an image loaded through Glide, a quantity badge and a formatted date. The
 * promo_name string given at construction is compared with string resources to decide which list
 * both getItemCount and onBindViewHolder read, so the list for the chosen tab must be non-null
 * while the others may stay empty. Each holder's row layout is picked when it is created, from the
 * stored language preference. Tapping a row's more button stores the whole list in a shared field
 * on Constants and opens CouponDetailsActivity with the tab name and the row index.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cs.bakeryco.Activities.CouponDetailsActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SmileDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Takes all three lists but reads only the one selected by promo_name. activity supplies the
 * resources for that comparison and starts the used-coupon details screen, while context loads
 * images and starts the other two details screens.
 */
class LoyalityPromotionAdapter  (
    var context: Context,
    var promo_name: String,

    var promotion: ArrayList<SmileDetailsList.PromotionsEntity>? = ArrayList(),
    var usedpromotion: ArrayList<SmileDetailsList.UsedPromotions>? = ArrayList(),
    var expiredpromotion: ArrayList<SmileDetailsList.ExpiredPromotionsEntity>? = ArrayList(),
    var activity: Activity
) :
    RecyclerView.Adapter<LoyalityPromotionAdapter.MyViewHolder>() {
    var inflater: LayoutInflater
    var pos: Int = 0


    init {
        inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Looks up every row view once, so that binding only sets text, visibility, colours and
     * listeners.
     */
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var promo_layout: LinearLayout
        var add_layout: LinearLayout
        var mins: ImageView
        var qty: TextView
        var plus: ImageView
        var mqty = 1
        var txt_apply: TextView
        var txt_valid_till: TextView
        var txt_count: TextView
        var promo_img: ImageView
        var promo_code: TextView
        var promo_desc: TextView
        var promo_valid: TextView
        var more_btn: TextView
        var selection:ImageView
        var qty_view: View
        var qty_layout: RelativeLayout

        init {
            promo_layout = convertView.findViewById(R.id.promo_layout)
            add_layout = convertView.findViewById(R.id.add_layout)
            mins = convertView.findViewById(R.id.mins)
            qty = convertView.findViewById(R.id.qty)
            plus = convertView.findViewById(R.id.plus)
            txt_apply = convertView.findViewById(R.id.txt_apply)
            txt_valid_till = convertView.findViewById(R.id.txt_valid_till)
            txt_count = convertView.findViewById(R.id.txt_count)
            promo_img = convertView.findViewById(R.id.promo_img)
            promo_code = convertView.findViewById(R.id.promo_code)
            promo_desc = convertView.findViewById(R.id.promo_desc)
            promo_valid = convertView.findViewById(R.id.valid_till)
            more_btn = convertView.findViewById(R.id.more_btn)
            selection = convertView.findViewById(R.id.selection)
            qty_view = convertView.findViewById(R.id.qty_view)
            qty_layout = convertView.findViewById(R.id.qty_layout)

            convertView.setOnClickListener { }

        }
    }

    /**
     * Any language value other than "En", compared ignoring case, gets the Arabic layout. Both
     * layouts must therefore contain every id that MyViewHolder looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val viewWishlist: View
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            viewWishlist =
                LayoutInflater.from(parent.context).inflate(R.layout.loyalitypromotiom_list, parent, false)

        } else {
            viewWishlist =
                LayoutInflater.from(parent.context).inflate(R.layout.loyalitypromotiom_list_ar, parent, false)

        }

        return MyViewHolder(viewWishlist)
    }

    /**
     * Each branch repeats the same steps for its own list: quantity visibility, text by language,
     * image, count, date, and a click handler that opens the details screen. position indexes
     * straight into the selected list, which getItemCount keeps in range.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The app logo shows in promo_img while the Glide request for the coupon image is loading.
        val requestOptions = RequestOptions()
        requestOptions.placeholder(R.drawable.app_logo)
        // Because the match is against a localized resource string, promo_name must come from the
        // same resources. Any value that matches neither the available string nor the used string
        // falls through to the expired branch.
        if (promo_name.equals(activity.resources.getString(R.string.available_coupon))){
            // A quantity of 0 hides both the divider and the counter block. For example, a
            // quantity of 3 shows them, with txt_count reading 3. Visibility is set in both cases
            // because holders are recycled and would otherwise keep the previous row's state.
            if(promotion!![position]!!.quantity==0){
                holder.qty_view.visibility = View.GONE
                holder.qty_layout.visibility = View.GONE
            }
            else{
                holder.qty_view.visibility = View.VISIBLE
                holder.qty_layout.visibility = View.VISIBLE
            }
            // This check is case-sensitive, unlike the one that picked the layout, so only an
            // exact "En" gets the English text and image here.
            if (LanguagePreferences(context).Language().equals("En")) {
                // Available coupons show the description in both the code slot and the description
                // slot. The used and expired branches put promoCode in the first slot instead.
                holder.promo_code.text = "" + promotion!![position]!!.descriptionEn
                holder.promo_desc.text = "" + promotion!![position]!!.descriptionEn
                // The image path is Constants.IMAGE_URL with the coupon's file name appended.
                Glide.with(context).setDefaultRequestOptions(requestOptions)
                    .load(Constants.IMAGE_URL + promotion!![position]!!.imageEn)
                    .into(holder.promo_img)
            }
            else{
                holder.promo_code.text = "" + promotion!![position]!!.descriptionAr
                holder.promo_desc.text = "" + promotion!![position]!!.descriptionAr
                Glide.with(context).setDefaultRequestOptions(requestOptions)
                    .load(Constants.IMAGE_URL + promotion!![position]!!.imageAr)
                    .into(holder.promo_img)
            }
           holder.txt_count.text = ""+promotion!![position]!!.quantity

            // Parsing uses Locale.US, so digits are read the same way whatever the device locale.
            // The output keeps only day, month and year, with the day first and the time dropped.
            val date_format ="yyyy-MM-dd'T'HH:mm:ss"
            val dateFormatter =
                SimpleDateFormat(date_format, Locale.US)
            val display_format ="dd-MM-yyyy"
            val outputFormat = SimpleDateFormat(
                display_format,
                Locale.US
            )
            var parsedDate: Date? = null
            try {
                // A parse failure is swallowed here without being logged.
                parsedDate = dateFormatter.parse(promotion!![position]!!.endDate)
            } catch (e: Exception) {
            }
            // When endDate fails to parse, parsedDate stays null and the label is left blank.
            val formattedDate = if (parsedDate != null) outputFormat.format(parsedDate) else ""

            val calendar = Calendar.getInstance()
            val presentDate = calendar.time
            // An unparsed date keeps the grey colour. A date exactly equal to now is not after it
            // and keeps the grey colour.
            if (parsedDate != null && presentDate.after(parsedDate))
            {
                // A past end date shows in the error colour. Otherwise the grey is set explicitly,
                // so that a recycled label that was red gets reset.
                holder.promo_valid.setTextColor(context.resources.getColor(R.color.design_default_color_error))

            }
            else
            {
                holder.promo_valid.setTextColor(Color.parseColor("#77869E"))
            }
            holder.promo_valid.text = ""+formattedDate
            // The listener captures this bind's position. The list travels through
            // Constants.promotion rather than the intent, so it is assigned before the activity
            // starts.
            holder.more_btn.setOnClickListener {
                Constants.promotion=promotion
                val intent = Intent(activity, CouponDetailsActivity::class.java)
                intent.putExtra("coupon_name", promo_name)
                intent.putExtra("pos", position)
                context.startActivity(intent)

            }
        }
        else if(promo_name.equals(activity.resources.getString(R.string.used_coupon))){
            // The same visibility rule as in the available branch, applied to used coupons.
            if (usedpromotion!![position]!!.quantity==0){
                holder.qty_view.visibility = View.GONE
                holder.qty_layout.visibility = View.GONE
            }
            else{
                holder.qty_view.visibility = View.VISIBLE
                holder.qty_layout.visibility = View.VISIBLE
            }

            // The "used on" label has separate English and Arabic strings, and the choice between
            // them is made here from the stored preference.
            if (LanguagePreferences(activity).Language().equals("En")) {
                holder.txt_valid_till.text ="" + activity.resources.getString(R.string.used_on)
            }
            else{
                holder.txt_valid_till.text ="" + activity.resources.getString(R.string.used_on_ar)
            }
            holder.promo_code.text = ""+usedpromotion!![position]!!.promoCode

            if (LanguagePreferences(context).Language().equals("En")) {
                holder.promo_desc.text = "" + usedpromotion!![position]!!.descriptionEn
                Glide.with(context).setDefaultRequestOptions(requestOptions)
                    .load(Constants.IMAGE_URL + usedpromotion!![position]!!.imageEn)
                    .into(holder.promo_img)
            }
            else{
                holder.promo_desc.text = "" + usedpromotion!![position]!!.descriptionAr
                Glide.with(context).setDefaultRequestOptions(requestOptions)
                    .load(Constants.IMAGE_URL + usedpromotion!![position]!!.imageAr)
                    .into(holder.promo_img)
            }
            holder.txt_count.text = ""+usedpromotion!![position]!!.quantity

            // Used coupons show the date they were consumed rather than the end date, in the same
            // dd-MM-yyyy form, and this branch does not change the label colour.
            val date_format ="yyyy-MM-dd'T'HH:mm:ss"
            val dateFormatter =
                SimpleDateFormat(date_format, Locale.US)
            val display_format ="dd-MM-yyyy"
            var formattedDate: Date? = null
            try {
                // Unlike the other branches, a failed parse prints its stack trace; the date label
                // then stays blank.
                formattedDate = dateFormatter.parse(usedpromotion!![position]!!.consumedDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val formattedDate1 = if (formattedDate != null) SimpleDateFormat(
                display_format,
                Locale.US
            ).format(formattedDate) else ""
            holder.promo_valid.text = ""+formattedDate1
            // This handler starts the screen from activity instead of context, with the list
            // handed over through Constants.usedpromotion.
            holder.more_btn.setOnClickListener {
                Constants.usedpromotion=usedpromotion
                val intent = Intent(activity, CouponDetailsActivity::class.java)
                intent.putExtra("coupon_name", promo_name)
                intent.putExtra("pos", position)
                activity.startActivity(intent)
            }
        }
        else{
            // The expired branch, reached for any promo_name that is neither the available nor the
            // used coupon string.
            if (expiredpromotion!![position]!!.quantity==0){
                holder.qty_view.visibility = View.GONE
                holder.qty_layout.visibility = View.GONE
            }
            else{
                holder.qty_view.visibility = View.VISIBLE
                holder.qty_layout.visibility = View.VISIBLE
            }

            if (LanguagePreferences(activity).Language().equals("En")) {
                holder.txt_valid_till.text ="" + activity.resources.getString(R.string.expired_on)
            }
            else{
                holder.txt_valid_till.text ="" + activity.resources.getString(R.string.expired_on_ar)
            }
            // Like the used branch, the first slot shows promoCode while the description goes in
            // the second.
            holder.promo_code.text = ""+expiredpromotion!![position]!!.promoCode

            if (LanguagePreferences(context).Language().equals("En")) {
                holder.promo_desc.text = "" + expiredpromotion!![position]!!.descriptionEn
                Glide.with(context).setDefaultRequestOptions(requestOptions)
                    .load(Constants.IMAGE_URL + expiredpromotion!![position]!!.imageEn)
                    .into(holder.promo_img)
            }
            else{
                holder.promo_desc.text = "" + expiredpromotion!![position]!!.descriptionAr
                Glide.with(context).setDefaultRequestOptions(requestOptions)
                    .load(Constants.IMAGE_URL + expiredpromotion!![position]!!.imageAr)
                    .into(holder.promo_img)
            }
            holder.txt_count.text = ""+expiredpromotion!![position]!!.quantity

            val date_format ="yyyy-MM-dd'T'HH:mm:ss"
            val dateFormatter =
                SimpleDateFormat(date_format, Locale.US)
            val display_format ="dd-MM-yyyy"
            var formattedDate: Date? = null
            try {
                // Parses endDate with the same pattern. Failures are ignored and leave the date
                // label blank.
                formattedDate = dateFormatter.parse(expiredpromotion!![position]!!.endDate)
            } catch (e: Exception) {

            }
            val formattedDate1 = if (formattedDate != null) SimpleDateFormat(
                display_format,
                Locale.US
            ).format(formattedDate) else ""

            val calendar = Calendar.getInstance()
            val presentDate = calendar.time
            // Expired rows are normally past their end date, so they will mostly be coloured with
            // the error colour; only a future or unreadable endDate gets the grey.
            if (formattedDate != null && presentDate.after(formattedDate))
            {
                holder.promo_valid.setTextColor(context.resources.getColor(R.color.design_default_color_error))

            }
            else
            {
                holder.promo_valid.setTextColor(Color.parseColor("#77869E"))
            }
            holder.promo_valid.text = ""+formattedDate1
            // The list is placed in Constants.expiredpromotion before the details screen opens
            // with this row's index.
            holder.more_btn.setOnClickListener {
                Constants.expiredpromotion=expiredpromotion
                val intent = Intent(activity, CouponDetailsActivity::class.java)
                intent.putExtra("coupon_name", promo_name)
                intent.putExtra("pos", position)
                context.startActivity(intent)
            }

        }


        holder.txt_apply.setOnClickListener {

        }


    }

    /**
     * Must pick the same list as onBindViewHolder, since each bind indexes that list by position.
     * A null list for the selected tab throws here because of the non-null assertion.
     */
    override fun getItemCount(): Int {
        // promo_name selects which of the three lists is shown
        if (promo_name.equals(activity.resources.getString(R.string.available_coupon)))
        return promotion!!.size
      else  if (promo_name.equals(activity.resources.getString(R.string.used_coupon)))
            return usedpromotion!!.size
        else
            return expiredpromotion!!.size
    }

}
