/*
 * Lists delivery-frequency options with their discount, highlights the option at index pos and
 * lets the user pick another one. A tap only takes effect when the first entry of address_list has
 * a non-empty address; otherwise a one-button alert in the current language asks for an address.
 * On a valid tap, pos changes, the whole list rebinds to move the highlight, and the choice goes
 * either to CartFragment.pos followed by listener.onFrequencyReceived(), or to CartActivity.pos
 * followed by initView() when the context is a CartActivity. The info icon opens a bubble dialog
 * kept in a companion field that all instances share, and every bind dismisses whatever dialog
 * that field holds.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.CartActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Fragments.CartFragment
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.FrequencyListener
import com.xujiaji.happybubble.Auto

/**
 * pos is the selected index supplied by the caller; isfragment decides which cart screen receives
 * a new selection; activity supplies the strings and the parent for dialogs.
 */
class DeliveryFreqAdapter(context: Context, var delivery_freq_list: ArrayList<LoadCartList.Frequency> = arrayListOf(), var address_list: ArrayList<LoadCartList.AddressEntity>, var pos: Int, var isfragment: Boolean, var activity: Activity, var listener: FrequencyListener) : RecyclerView.Adapter<DeliveryFreqAdapter.MyViewHolder>()
{
    var context: Context
    var inflater: LayoutInflater

    init {
        this.context = context
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    // Method to inflate the layout for each item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder
    {
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.delivery_freq_dialog, parent, false)
            return MyViewHolder(v)
        } else {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.delivery_freq_dialog_ar, parent, false)
            return MyViewHolder(v)
        }
    }

    // Method to bind data to each item
    override fun onBindViewHolder(holder: MyViewHolder, position: Int)
    {

        if (LanguagePreferences(context).Language().equals("En")) {
            holder.freq_name.text = "" + delivery_freq_list[position].nameEn
            // The discount is formatted with Constants.decimalFormat1 and followed by "% " and the
            // localized "off" text, so a discount that formats as "10" shows "10% " plus that
            // text.
            holder.freq_offer.text = Constants.decimalFormat1.format(delivery_freq_list[position].discount) + "% " + context.resources.getString(R.string.off)
        } else {
            holder.freq_name.text = "" + delivery_freq_list[position].nameAr
            holder.freq_offer.text = Constants.decimalFormat1.format(delivery_freq_list[position].discount) + "% " + context.resources.getString(R.string.off_ar)
        }

        // Dismiss any previously shown info dialog
        customInfoDialog?.dismiss()

        // The listener captures this bind's position; with days = 7 the dialog text is the
        // "delivered every" string, " 7 ", then the days string.
        holder.info_icon.setOnClickListener {

            val string: String

            if (LanguagePreferences(activity).Language().equals("En")) {
                string = activity.resources.getString(R.string.order_delivered_every)+" "+delivery_freq_list[position].days+" "+activity.resources.getString(R.string.days)
            } else {
                string = activity.resources.getString(R.string.order_delivered_every_ar)+" "+delivery_freq_list[position].days+" "+activity.resources.getString(R.string.days_ar)
            }

            // The dialog is anchored to the tapped icon and placed automatically around it; it is
            // stored in the companion field so a later bind can dismiss it.
            customInfoDialog = CustomInfoDialog(activity, string).setClickedView(
                holder.info_icon
            ).autoPosition(Auto.AROUND) as CustomInfoDialog

            customInfoDialog!!.show()

        }

        // Only the row whose position equals pos gets the selected background; when pos matches no
        // row, every row shows the unselected one.
        if (pos == position) {
            holder.freq_layout_bg.background = context.resources.getDrawable(R.drawable.delivery_freq_select)
        } else {
            holder.freq_layout_bg.background = context.resources.getDrawable(R.drawable.delivery_freq_unselect)
        }

    }

    override fun getItemCount(): Int {
        return delivery_freq_list.size
    }

    inner class MyViewHolder(convertView: View):RecyclerView.ViewHolder(convertView) {
        var freq_name: TextView
        var freq_offer: TextView
        var freq_layout_bg: LinearLayout
        var info_icon: ImageView

        init {
            freq_name = convertView.findViewById(R.id.freq_name)
            freq_offer = convertView.findViewById(R.id.freq_offer)
            freq_layout_bg = convertView.findViewById(R.id.dialog_layout_bg)
            info_icon = convertView.findViewById(R.id.info_icon)

            // The listener is attached once per holder and reads adapterPosition when the row is
            // tapped, so it uses the row's current position rather than the position it had when
            // bound.
            itemView.setOnClickListener {

                // Only the first address is checked; an empty list and a null or empty first
                // address both lead to the same alert.
                if (address_list.size != 0) {

                    if (address_list[0].address != null && !address_list[0].address.equals("")) {
                        // pos is set before notifyDataSetChanged so that the rebind in
                        // onBindViewHolder highlights the tapped row and clears the old one.
                        pos = adapterPosition
                        notifyDataSetChanged()

                        // The static CartFragment.pos is written before the listener is called, so
                        // code reacting to onFrequencyReceived can read the new index from it.
                        if (isfragment) {
                            CartFragment.pos = pos
                            Log.i("TAG", "Listener_pos : " + pos)
                            listener.onFrequencyReceived()
                        } else {
                            CartActivity.pos = pos
                            // If the context is not a CartActivity, only CartActivity.pos changes
                            // and no screen is refreshed.
                            if (context is CartActivity) {
                                (context as CartActivity).initView()
                            }
                        }
                    } else {
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            Constants.showOneButtonAlertDialog(
                                activity.resources.getString(R.string.please_select_address),
                                activity.resources.getString(R.string.app_name),
                                activity.resources.getString(R.string.ok),
                                activity
                            )
                        } else {
                            Constants.showOneButtonAlertDialog(
                                activity.resources.getString(R.string.please_select_address_ar),
                                activity.resources.getString(R.string.app_name_ar),
                                activity.resources.getString(R.string.ok_ar),
                                activity
                            )
                        }
                    }
                } else {
                    if (LanguagePreferences(activity).Language().equals("En")) {
                        Constants.showOneButtonAlertDialog(
                            activity.resources.getString(R.string.please_select_address),
                            activity.resources.getString(R.string.app_name),
                            activity.resources.getString(R.string.ok),
                            activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            activity.resources.getString(R.string.please_select_address_ar),
                            activity.resources.getString(R.string.app_name_ar),
                            activity.resources.getString(R.string.ok_ar),
                            activity
                        )
                    }
                }

            }
        }
    }

    companion object {
        /**
         * One field shared by all adapter instances, so only the most recently shown info dialog
         * is tracked; a new dialog replaces the reference.
         */
        var customInfoDialog: CustomInfoDialog? = null
    }
}
