/*
 * A RecyclerView adapter that shows one collapsible row per promotion group, each row holding a
 * nested coupon list built by LoyalityPromotionAdapter. The row title comes from promo_name or
 * promo_name_ar, depending on the stored language. Each bind gives the row a fresh nested adapter,
 * passing it the group's English name and the three shared promotion lists. Whether a row is
 * expanded is recorded only in the nested list's visibility, so binding a row again resets that
 * state.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Models.SmileDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

/**
 * The three promotion lists default to empty lists and are handed unchanged to every row's nested
 * adapter; promo_name_ar is read at the same positions as promo_name.
 */
class PromotionListAdapter(context: Context, promo_name: ArrayList<String>, promo_name_ar: ArrayList<String>, promotion: ArrayList<SmileDetailsList.PromotionsEntity>? = ArrayList(), usedpromotion: ArrayList<SmileDetailsList.UsedPromotions>? = ArrayList(), expiredpromotion: ArrayList<SmileDetailsList.ExpiredPromotionsEntity>? = ArrayList(), activity: Activity) :
    RecyclerView.Adapter<PromotionListAdapter.MyViewHolder>() {
    var context: Context
    var promo_name: ArrayList<String>
    var promo_name_ar: ArrayList<String>
    var promotion: ArrayList<SmileDetailsList.PromotionsEntity>?
    var usedpromotion: ArrayList<SmileDetailsList.UsedPromotions>?
    var expiredpromotion: ArrayList<SmileDetailsList.ExpiredPromotionsEntity>?
    lateinit var madapter: LoyalityPromotionAdapter
    var pos: Int = 0

    var activity: Activity
    var inflater: LayoutInflater

    init {
        this.context = context
        this.promo_name = promo_name
        this.activity = activity
        this.expiredpromotion = expiredpromotion
        this.usedpromotion=usedpromotion
        this.promotion=promotion
        this.promo_name_ar=promo_name_ar
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var promo_layout: RelativeLayout = convertView.findViewById(R.id.promo_layout)
        var txt_promo: TextView = convertView.findViewById(R.id.txt_promo)
        var img_arrow: ImageView = convertView.findViewById(R.id.img_arrow);
        var coupons_list: RecyclerView = convertView.findViewById(R.id.coupons_list)

        init {
            convertView.setOnClickListener(View.OnClickListener {
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            MyViewHolder {
        val view: View
        view = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.promotion_list, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.promotion_list, parent, false)
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // This match is case-sensitive, unlike the ignoreCase check in onCreateViewHolder, so only
        // exactly "En" selects promo_name; a value such as "en" shows promo_name_ar.
        if(LanguagePreferences(activity).Language().equals("En",false)){
            holder.txt_promo.text = "" + promo_name.get(position)

        }else {
            holder.txt_promo.text = "" + promo_name_ar.get(position)
        }
        // only the first group starts expanded
        if (position == 0) {
            holder.coupons_list.setVisibility(View.VISIBLE)
        } else {
            holder.coupons_list.setVisibility(View.GONE)
        }
        // The arrow follows visibility: an expanded row points right in English and left
        // otherwise, while a collapsed row points down. The click listener below applies the same
        // rule after each toggle.
        if (holder.coupons_list.getVisibility() == View.VISIBLE) {

            if(LanguagePreferences(activity).Language().equals("En",false)){

                holder.img_arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.right_arrow))


            }else {
                holder.img_arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.left_arrow))


            }
        } else {
            holder.img_arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.black_down_arrow))

        }

        val layoutManager =  LinearLayoutManager(activity)
        holder.coupons_list.layoutManager=layoutManager
        // The English name promo_name[position] is passed whatever language is displayed, along
        // with the full promotion, used and expired lists.
        madapter = LoyalityPromotionAdapter(activity, promo_name[position],promotion,usedpromotion,expiredpromotion,activity)
        holder.coupons_list.adapter=madapter

        // toggles the coupon list of this group
        holder.promo_layout.setOnClickListener(View.OnClickListener {
            // Visibility is the only record of expansion, so a row that scrolls away and is bound
            // again returns to the default (expanded only at position 0) and loses the user's
            // toggle.
            if(holder.coupons_list.visibility==View.VISIBLE)
            {
                holder.coupons_list.visibility=View.GONE
                holder.img_arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.black_down_arrow))
            }
            else
            {
                holder.coupons_list.visibility=View.VISIBLE
                if(LanguagePreferences(activity).Language().equals("En",false)){

                    holder.img_arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.right_arrow))


                }else {
                    holder.img_arrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.left_arrow))


                }
            }
        })
    }


    override fun getItemCount(): Int {
        // The count comes from promo_name alone, so promo_name_ar must have at least as many
        // entries whenever a non-English language is active, or indexing it in onBindViewHolder
        // throws.
        return promo_name.size
    }

}
