/*
 * Shows one header row per entry of orderItems, labelled with its English or Arabic name, and
 * highlights the selected entry. The selection is read from two static fields on
 * ItemsindividualActivity. While subcategoryid is nonzero, a row is selected by id; the first
 * bound row that matches broadcasts "ChangeAdapter" with its position, logs an AppsFlyer
 * "af_list_view" event and clears subcategoryid. After that, str_menu_name1 picks the highlighted
 * row by English name. Tapping a header sets the same state, and tapping elsewhere on a row
 * rebinds every row.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.StoreItemsFilterList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

/**
 * orderItems may be declared null, but every method dereferences it with !!, so it must be
 * non-null and contain no null entries before the RecyclerView binds or asks for the count.
 */
class MenuHeaderListAdapter(
    context: Context,
    var orderItems: ArrayList<StoreItemsFilterList.dataEntry>?
) :
    RecyclerView.Adapter<MenuHeaderListAdapter.MyViewHolder>() {

    var context: Context
    var inflater: LayoutInflater
    var cardViewList: List<TextView> = ArrayList()
    /**
     * Index of the most recent selection, set when a row matches subcategoryid or a header is
     * tapped; the analytics values are also read from it.
     */
    var pos = 0

    init {
        this.context = context
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // The language test ignores case, so "en" or "EN" also selects menu_header; any other
        // value selects menu_header_ar.
        val view: View = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            LayoutInflater.from(parent.context).inflate(R.layout.menu_header, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.menu_header_ar, parent, false)
        }
        return MyViewHolder((view))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // A nonzero subcategoryid means a selection by id is still pending; zero makes the row
        // match by str_menu_name1 instead.
        if (ItemsindividualActivity.subcategoryid != 0) {
            if (orderItems!![position]!!.id == ItemsindividualActivity.subcategoryid) {

                // The header background must be a GradientDrawable or this cast throws
                // ClassCastException. A selected row gets a white fill and coloured text;
                // unselected rows get the reverse.
                val bgShape1 = holder.header_name.background as GradientDrawable
                bgShape1.setColor((Color.parseColor("#FFFFFF")))
                if(UserPreferences(context).checkThemeColor()!!){
                    holder.header_name.setTextColor(Color.parseColor(UserPreferences(context).foregroundColor()))
                }else{
                    holder.header_name.setTextColor(Color.parseColor("#6B796C"))
                }
                // Sent before subcategoryid is cleared, so it fires once per pending id.
                val i = Intent("ChangeAdapter")
                i.putExtra("pos", position)
                LocalBroadcastManager.getInstance(context).sendBroadcast(i)
                pos = position
                // For example, with subcategoryid 12 and row 3 having id 12, binding row 3
                // broadcasts pos 3 and stores row 3's nameEn; later binds of row 3 take the name
                // branch.
                ItemsindividualActivity.subcategoryid = 0
                ItemsindividualActivity.str_menu_name1 = (orderItems!![pos]!!.nameEn)!!


                // Any exception while building or logging the event is swallowed, so a tracking
                // failure never interrupts binding.
                try {
                    val eventValue: MutableMap<String, Any> = HashMap()

                    if (UserPreferences(context).checkLoginStatus()) {
                        // A logged-in user's id goes through Constants.encryptMsg and is
                        // Base64-encoded without line breaks; a guest is sent the Int 0.
                        eventValue["af_customer_user_id"] = Base64.encodeToString(
                            Constants.encryptMsg(
                                UserPreferences(context).userId()!!.toString()
                            ), Base64.NO_WRAP)
                    } else {
                        eventValue["af_customer_user_id"] = 0
                    }
                    eventValue["af_content_type"] = (orderItems!![pos]!!.nameEn)!!
                    eventValue["af_content_list"] = orderItems!![pos]!!.id.toString()

                    AppsFlyerLib.getInstance().logEvent(context, "af_list_view", eventValue)

                } catch (e: Exception) {
                }

            } else {


                // Unselected style: when theme colours are on, the text uses textColor on a
                // foregroundColor fill; otherwise white text on the fixed fill.
                if(UserPreferences(context).checkThemeColor()!!) {
                    holder.header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
                    val bgShape = holder.header_name.background as GradientDrawable
                    bgShape.setColor((Color.parseColor(UserPreferences(context).foregroundColor())))
                }else{
                    holder.header_name.setTextColor(Color.parseColor("#FFFFFF"))
                    val bgShape = holder.header_name.background as GradientDrawable
                    bgShape.setColor((Color.parseColor("#6B796C")))
                }

            }

        } else {
            // This compares English names even when Arabic labels are shown, so two entries with
            // the same nameEn are both highlighted.
            if (ItemsindividualActivity.str_menu_name1
                    .equals(orderItems!![position]!!.nameEn)
            ) {
                Log.i(
                    "TAG",
                    "str_menu_name: " + ItemsindividualActivity.str_menu_name1
                )
                Log.i("TAG", "name: " + orderItems!![position]!!.nameEn)
                val bgShape = holder.header_name.background as GradientDrawable
                bgShape.setColor((Color.parseColor("#FFFFFF")))
                if(UserPreferences(context).checkThemeColor()!!) {
                    holder.header_name.setTextColor(Color.parseColor(UserPreferences(context).foregroundColor()))
                }else{
                    holder.header_name.setTextColor(Color.parseColor("#6B796C"))
                }

                try {
                    val eventValue: MutableMap<String, Any> = HashMap()

                    if (UserPreferences(context).checkLoginStatus()) {
                        eventValue["af_customer_user_id"] = Base64.encodeToString(
                            Constants.encryptMsg(
                                UserPreferences(context).userId()!!.toString()
                            ), Base64.NO_WRAP)
                    } else {
                        eventValue["af_customer_user_id"] = 0
                    }
                    // The name and id here come from pos, the last selected index, and not from
                    // the row currently being bound.
                    eventValue["af_content_type"] = (orderItems!![pos]!!.nameEn)!!
                    eventValue["af_content_list"] = orderItems!![pos]!!.id.toString()

                    AppsFlyerLib.getInstance().logEvent(context, "af_list_view", eventValue)

                } catch (e: Exception) {
                }


            } else {

                if(UserPreferences(context).checkThemeColor()!!) {
                    holder.header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
                    val bgShape = holder.header_name.background as GradientDrawable
                    bgShape.setColor((Color.parseColor(UserPreferences(context).foregroundColor())))
                }else{
                    holder.header_name.setTextColor(Color.parseColor("#FFFFFF"))
                    val bgShape = holder.header_name.background as GradientDrawable
                    bgShape.setColor((Color.parseColor("#6B796C")))
                }
            }
        }

        // Selecting a header broadcasts "ChangeAdapter" with this row's position, then clears
        // subcategoryid so later binds match by str_menu_name1 instead. The header consumes the
        // click, so the item view's click listener does not fire from this view.
        holder.header_name.setOnClickListener { v ->
            val current = holder.adapterPosition
            // adapterPosition is NO_POSITION while the holder is detached or its data change is
            // still pending, so such taps are ignored.
            if (current == RecyclerView.NO_POSITION) return@setOnClickListener
            val i = Intent("ChangeAdapter")
            i.putExtra("pos", current)
            LocalBroadcastManager.getInstance(context).sendBroadcast(i)
            pos = current
            // The listener does not rebind any row, so the highlight changes only on the next
            // bind.
            ItemsindividualActivity.subcategoryid = 0
            ItemsindividualActivity.str_menu_name1 = (orderItems!![pos]!!.nameEn)!!
        }
        // Unlike the layout choice, this test is case-sensitive, so only "En" shows nameEn. String
        // concatenation shows a null name as the text "null".
        if (LanguagePreferences(context).Language().equals("En")) {
            holder.header_name.text = "" + orderItems!![position]!!.nameEn
        } else {
            holder.header_name.text = "" + orderItems!![position]!!.nameAr
        }
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException if orderItems is still null.
        return orderItems!!.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var main_layout: LinearLayout
        var header_name: TextView

        init {

            // Arabic rows are mirrored by rotating the whole item view
            if (LanguagePreferences(context).Language().equals("Ar")) {
                convertView.rotation = 180f
            }
            main_layout = convertView.findViewById(R.id.main_layout)
            header_name = convertView.findViewById(R.id.header_name)

            itemView.setOnClickListener {

                // Rebinds every row so that the highlight matches the current static selection
                // state.
                notifyDataSetChanged()
            }
        }
    }

}
