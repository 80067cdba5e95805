/*
 * Shows a list of grinder options as selectable rows and keeps one of them chosen, writing the
 * choice and the prices that follow from it into companion fields of AdditionalActivity. Each row
 * holds two parallel sets of views, and onBindViewHolder switches between them depending on
 * whether the row is the selected one. Binding the selected row, or tapping any part of any row,
 * stores the grinder id. In manual brew mode it also recomputes mprice and mdiscount_price from
 * their without-grinder bases and sends a "price_local" local broadcast. A tap also sends
 * "AddSubItems1" and rebinds every row. While attached to a RecyclerView, the adapter also listens
 * for a "Cancel" local broadcast.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mdiscount_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mdiscount_price_without_grinder
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mprice
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.mprice_without_grinder
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.total_discount_price
import com.cs.bakeryco.Activities.AdditionalActivity.Companion.total_price
import com.cs.bakeryco.Activities.MultipleImgVideoPopup
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomGrinderDialog
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * grinderlist is declared nullable, but every access uses !!, so a null list throws as soon as the
 * RecyclerView asks for the count. manual_brew decides whether prices are shown and recomputed.
 * activity is the context used to start the image popup.
 */
class GrindersAdapter(
    var context: Context,
    var grinderlist: ArrayList<AdditionalList.GrindersEntity>? = arrayListOf(),
    var manual_brew: Boolean,
    var activity: Activity) : RecyclerView.Adapter<GrindersAdapter.MyViewHolder>() {


    /**
     * Index of the selected row. It starts at 0, so the first grinder counts as chosen and its id
     * and prices are written when that row is first bound, before any tap. Every tap handler
     * overwrites it and then rebinds all rows.
     */
    var pos = 0
    var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var add_pos = 0
    /**
     * Only the Cancel receiver below touches this dialog; it hides the dialog when a "Cancel"
     * local broadcast arrives.
     */
    lateinit var customGrinderDialog: CustomGrinderDialog

    /**
     * attachToRoot is false because the RecyclerView adds the item view itself; the parent is
     * passed only so the layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.grinders_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // formatter and decim are the same object, so the pattern applied through decim is what
        // formatter.format uses. The fixed en-US locale keeps '.' and ',' as separators in both
        // languages. Grouping follows the last group in the pattern, so 1234.5 prints as 1,234.50.
        val formatter: NumberFormat =
            NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        val decim = formatter as DecimalFormat
        decim.applyPattern("##,##,##0.00")

        // The recommended badges are hidden on every bind and shown nowhere in this adapter.
        holder.recommended_img.visibility = View.GONE
        holder.recommended_img1.visibility = View.GONE

        if (LanguagePreferences(context).Language().equals("En")) {
            holder.txt_grinder.setText("" + grinderlist!![position].NameEn)
            holder.txt_grinder1.setText("" + grinderlist!![position].NameEn)
        } else {
            holder.txt_grinder.setText("" + grinderlist!![position].NameAr)
            holder.txt_grinder1.setText("" + grinderlist!![position].NameAr)
        }

        // This block runs on every bind of the selected row, including the rebinds caused by
        // notifyDataSetChanged. So each tap ends with the shared fields written once by the tap
        // handler and again from here.
        if (pos == position) {
            AdditionalActivity.grinder_id = grinderlist!![position].Id

            if (manual_brew) {
                // A zero mdiscount_price is treated as "no discount", and it stays zero. Otherwise
                // the discounted total is rebuilt from the discounted base plus this grinder's
                // price.
                if (mdiscount_price != 0f){
                    mdiscount_price = (grinderlist!![position].price + mdiscount_price_without_grinder).toFloat()
                    total_discount_price=AdditionalActivity.mdiscount_price
                }
                // Example: a grinder price of 5 and an mprice_without_grinder of 20 give mprice =
                // total_price = 25.0. The base excludes any grinder, so switching grinders
                // replaces the old grinder price instead of adding to it.
                mprice = (grinderlist!![position].price + mprice_without_grinder).toFloat()
                total_price=AdditionalActivity.mprice

                // The broadcast carries no extras; receivers must read the updated companion
                // fields themselves.
                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            // Selected look: both selector icons use add_selected, shadow_layout is shown and
            // grinder_layout is hidden. The else branch reverses this for every other row.
            holder.selected.setImageDrawable(context.resources.getDrawable(R.drawable.add_selected))
            holder.selected1.setImageDrawable(context.resources.getDrawable(R.drawable.add_selected))
            holder.shadow_layout.visibility = View.VISIBLE
            holder.grinder_layout.visibility = View.GONE
        } else {
            holder.selected.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselected))
            holder.selected1.setImageDrawable(context.resources.getDrawable(R.drawable.add_unselected))
            holder.shadow_layout.visibility = View.GONE
            holder.grinder_layout.visibility = View.VISIBLE
        }

        // The same icon URL, Constants.IMAGE_URL followed by the grinder's Icon, is loaded into
        // the image of both view sets.
        Glide.with(context).load(Constants.IMAGE_URL + grinderlist!![position].Icon).into(holder.img_grinder)
        Glide.with(context).load(Constants.IMAGE_URL + grinderlist!![position].Icon).into(holder.img_grinder1)

        //************************************ INFO_ICON_COMMENT_START ***************************************

        holder.info_icon.setOnClickListener {
            // The popup gets a one-item list holding this grinder's Image, a start index of 0 and
            // the name in the current language. A null Image throws at the !! before any intent is
            // built.
            val images_list = ArrayList<String>()
            images_list.add(grinderlist!![position].Image!!)

            val intent = Intent(activity, MultipleImgVideoPopup::class.java)
            if (LanguagePreferences(activity).Language().equals("En")) {
                intent.putExtra("itemname", grinderlist!![position].NameEn)
            } else {
                intent.putExtra("itemname", grinderlist!![position].NameAr)
            }
            intent.putExtra("itemImages", images_list)
            intent.putExtra("pos", 0)
            activity.startActivity(intent)
        }

        // Same popup launch as info_icon, for the second set of views.
        holder.info_icon1.setOnClickListener {
            val images_list = ArrayList<String>()
            images_list.add(grinderlist!![position].Image!!)

            val intent = Intent(activity, MultipleImgVideoPopup::class.java)
            if (LanguagePreferences(activity).Language().equals("En")) {
                intent.putExtra("itemname", grinderlist!![position].NameEn)
            } else {
                intent.putExtra("itemname", grinderlist!![position].NameAr)
            }
            intent.putExtra("itemImages", images_list)
            intent.putExtra("pos", 0)
            activity.startActivity(intent)
        }

        //************************************ INFO_ICON_COMMENT_END ***************************************



        //************************************ PRICE_LAYOUT_START ***************************************

        Log.i("TAG", "grinder_mprice_without_grinder: "+ mprice_without_grinder)
        // In manual brew mode each row shows the whole order price that would result from picking
        // that grinder, not the grinder's own price. Outside manual brew mode both price views are
        // hidden.
        if (manual_brew) {

            holder.txt_price.visibility = View.VISIBLE
            holder.txt_price1.visibility = View.VISIBLE

            // The same zero check as in the selection code picks the base. With no discount,
            // grinder price 5 and base 20, English shows "~", then the riyal_space string, then
            // 25.00.
            if (mdiscount_price == 0f) {

                if (LanguagePreferences(context).Language().equals("En")) {
                    holder.txt_price.setText(
                        "~" + context.resources.getString(R.string.riyal_space) +
                                formatter.format(
                                    Constants.convertToArabic((grinderlist!![position].price + mprice_without_grinder).toString())!!.toDouble()
                                )

                    )

                    holder.txt_price1.setText(
                        "~" + context.resources.getString(R.string.riyal_space) +
                                formatter.format(
                                    Constants.convertToArabic((grinderlist!![position].price + mprice_without_grinder).toString())!!.toDouble()
                                )

                    )
                } else {
                    holder.txt_price.setText(
                        context.resources.getString(R.string.sar_ar) +
                                context.resources.getString(R.string.riyal_space) +
                                formatter.format(
                                    Constants.convertToArabic((grinderlist!![position].price + mprice_without_grinder).toString())!!.toDouble()
                                )
                    )

                    holder.txt_price1.setText(
                        context.resources.getString(R.string.sar_ar) +
                                context.resources.getString(R.string.riyal_space) +
                                formatter.format(
                                    Constants.convertToArabic((grinderlist!![position].price + mprice_without_grinder).toString())!!.toDouble()
                                )
                    )
                }
            } else {

                // Discount active: the row shows the grinder price plus
                // mdiscount_price_without_grinder. For example, 5 plus 15 displays as 20.00.
                if (LanguagePreferences(context).Language().equals("En")) {
                    holder.txt_price.setText(
                        "~" + context.resources.getString(R.string.riyal_space) +
                                formatter.format(
                                    Constants.convertToArabic((grinderlist!![position].price + mdiscount_price_without_grinder).toString())!!.toDouble()
                                )
                    )

                    holder.txt_price1.setText(
                        "~" + context.resources.getString(R.string.riyal_space) +
                                formatter.format(
                                    Constants.convertToArabic((grinderlist!![position].price + mdiscount_price_without_grinder).toString())!!.toDouble()
                                )
                    )
                } else {
                    holder.txt_price.setText(
                        context.resources.getString(R.string.sar_ar) +
                                context.resources.getString(R.string.riyal_space) +
                                formatter.format(
                                    Constants.convertToArabic((grinderlist!![position].price + mdiscount_price_without_grinder).toString())!!.toDouble()
                                )
                    )

                    holder.txt_price1.setText(
                        context.resources.getString(R.string.sar_ar) +
                                context.resources.getString(R.string.riyal_space) +
                                formatter.format(
                                    Constants.convertToArabic((grinderlist!![position].price + mdiscount_price_without_grinder).toString())!!.toDouble()
                                )
                    )
                }
            }
        } else {
            holder.txt_price.visibility = View.GONE
            holder.txt_price1.visibility = View.GONE
        }

        //************************************ PRICE_LAYOUT_END  ***************************************



        //************************************ ONCLICK_START ***************************************

        holder.selected.setOnClickListener {

            // All seven tap handlers run the same steps. Each captures the position of the bind
            // that created it; that stays correct because every tap rebinds all rows through
            // notifyDataSetChanged.
            pos = position
            AdditionalActivity.grinder_id = grinderlist!![position].Id

            if (manual_brew) {

                if (mdiscount_price != 0f) {
                    mdiscount_price = (grinderlist!![position].price + mdiscount_price_without_grinder).toFloat()
                    total_discount_price = mdiscount_price
                }

                mprice = (grinderlist!![position].price + mprice_without_grinder).toFloat()
                total_price=AdditionalActivity.mprice

                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            // "AddSubItems1" is sent on every tap, whether or not manual brew is on. In manual
            // brew mode it follows "price_local".
            val intents = Intent("AddSubItems1")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intents)
            // Only pos changed, so the whole list is rebound. This lets the previously selected
            // row switch back to its unselected look and the newly selected row rerun the
            // bind-time price block.
            notifyDataSetChanged()
        }

        // Selection through the second set's selector icon.
        holder.selected1.setOnClickListener {

            pos = position
            AdditionalActivity.grinder_id = grinderlist!![position].Id

            if (manual_brew) {

                if (mdiscount_price != 0f) {
                    mdiscount_price = (grinderlist!![position].price + mdiscount_price_without_grinder).toFloat()
                    total_discount_price = mdiscount_price
                }

                mprice = (grinderlist!![position].price + mprice_without_grinder).toFloat()
                total_price=AdditionalActivity.mprice

                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            val intents = Intent("AddSubItems1")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intents)
            notifyDataSetChanged()
        }

        // Tapping anywhere on the row that no child view handles selects it too.
        holder.itemView.setOnClickListener {

            pos = position
            AdditionalActivity.grinder_id = grinderlist!![position].Id

            if (manual_brew) {

                if (mdiscount_price != 0f) {
                    mdiscount_price = (grinderlist!![position].price + mdiscount_price_without_grinder).toFloat()
                    total_discount_price = mdiscount_price
                }

                mprice = (grinderlist!![position].price + mprice_without_grinder).toFloat()
                total_price=AdditionalActivity.mprice

                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            val intents = Intent("AddSubItems1")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intents)
            notifyDataSetChanged()
        }

        // The name and price text views get their own copies of the handler, so tapping them also
        // selects the row.
        holder.txt_grinder.setOnClickListener {

            pos = position
            AdditionalActivity.grinder_id = grinderlist!![position].Id

            if (manual_brew) {

                if (mdiscount_price != 0f) {
                    mdiscount_price = (grinderlist!![position].price + mdiscount_price_without_grinder).toFloat()
                    total_discount_price = mdiscount_price
                }

                mprice = (grinderlist!![position].price + mprice_without_grinder).toFloat()
                total_price=AdditionalActivity.mprice

                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            val intents = Intent("AddSubItems1")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intents)
            notifyDataSetChanged()
        }

        holder.txt_grinder1.setOnClickListener {

            pos = position
            AdditionalActivity.grinder_id = grinderlist!![position].Id

            if (manual_brew) {

                if (mdiscount_price != 0f) {
                    mdiscount_price = (grinderlist!![position].price + mdiscount_price_without_grinder).toFloat()
                    total_discount_price = mdiscount_price
                }

                mprice = (grinderlist!![position].price + mprice_without_grinder).toFloat()
                total_price=AdditionalActivity.mprice

                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            val intents = Intent("AddSubItems1")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intents)
            notifyDataSetChanged()
        }
        holder.txt_price.setOnClickListener {

            pos = position
            AdditionalActivity.grinder_id = grinderlist!![position].Id

            if (manual_brew) {

                if (mdiscount_price != 0f) {
                    mdiscount_price = (grinderlist!![position].price + mdiscount_price_without_grinder).toFloat()
                    total_discount_price = mdiscount_price
                }

                mprice = (grinderlist!![position].price + mprice_without_grinder).toFloat()
                total_price=AdditionalActivity.mprice

                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            val intents = Intent("AddSubItems1")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intents)
            notifyDataSetChanged()
        }

        holder.txt_price1.setOnClickListener {

            pos = position
            AdditionalActivity.grinder_id = grinderlist!![position].Id

            if (manual_brew) {

                if (mdiscount_price != 0f) {
                    mdiscount_price = (grinderlist!![position].price + mdiscount_price_without_grinder).toFloat()
                    total_discount_price = mdiscount_price
                }

                mprice = (grinderlist!![position].price + mprice_without_grinder).toFloat()
                total_price=AdditionalActivity.mprice

                val intent = Intent("price_local")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            val intents = Intent("AddSubItems1")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intents)
            notifyDataSetChanged()
        }

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The receiver is registered once while the adapter is attached to a RecyclerView.
        LocalBroadcastManager.getInstance(context).registerReceiver(Cancel, IntentFilter("Cancel"));
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Unregistering here pairs with the registration in onAttachedToRecyclerView. Without it,
        // LocalBroadcastManager would keep referencing this adapter after it leaves the list.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(Cancel)
    }

    //**************************************** BROADCAST_CANCEL ***************************************************
    private val Cancel: BroadcastReceiver = object : BroadcastReceiver() {
        // Hides the grinder dialog whenever a "Cancel" local broadcast arrives while the adapter
        // is attached.
        override fun onReceive(context: Context, intent: Intent) {
            if (customGrinderDialog != null) {
                customGrinderDialog.hide()
            }
        }
    }
    //**************************************** BROADCAST_CANCEL ***************************************************

    override fun getItemCount(): Int {
        // The row count follows the list directly, so any change to grinderlist needs a notify
        // call from the owner before the RecyclerView sees it.
        return grinderlist!!.size
    }

    /**
     * Each view below comes in two copies, the base name and the same name with a 1 suffix.
     * onBindViewHolder fills both with the same name, image and price, and sets both selector
     * icons alike.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var selected: ImageView = convertView.findViewById(R.id.selected)
        var selected1: ImageView = convertView.findViewById(R.id.selected1)

        var txt_grinder: TextView = convertView.findViewById(R.id.txt_grinder)
        var txt_grinder1: TextView = convertView.findViewById(R.id.txt_grinder1)
        var txt_price: TextView = convertView.findViewById(R.id.txt_price)
        var txt_price1: TextView = convertView.findViewById(R.id.txt_price1)
        var txt_grinder_layout: LinearLayout = convertView.findViewById(R.id.txt_grinder_layout)
        var txt_grinder_layout1: LinearLayout = convertView.findViewById(R.id.txt_grinder_layout1)

        var grinder_layout: LinearLayout = convertView.findViewById(R.id.grinder_layout)

        var info_icon: ImageView = convertView.findViewById(R.id.info_icon)
        var info_icon1: ImageView = convertView.findViewById(R.id.info_icon1)
        var img_grinder: ImageView = convertView.findViewById(R.id.img_grinder)
        var img_grinder1: ImageView = convertView.findViewById(R.id.img_grinder1)

        var recommended_img: ImageView = convertView.findViewById(R.id.recommended_img)
        var recommended_img1: ImageView = convertView.findViewById(R.id.recommended_img1)

        /**
         * Shown for the selected row, while grinder_layout is shown for unselected rows;
         * onBindViewHolder sets both on every bind so recycled holders never keep a stale state.
         */
        var shadow_layout: CardView = convertView.findViewById(R.id.shadow_layout)

        init {
            convertView.setOnClickListener {

            }
        }
    }
}
