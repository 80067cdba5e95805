/*
 * Shows a list of reward point values as rows in a RecyclerView and passes the tapped value back
 * to the cart screen. Each row compares its value with consumedPoints to decide whether it is
 * drawn as redeemed or as available to apply, with English or Arabic layouts and strings chosen
 * from LanguagePreferences. A tap first checks the host's static changecatlog and outofstock flags
 * and shows a one-button alert if either is set. Otherwise it writes apply_reward and
 * remove_reward_points into static fields of CartFragment or CartActivity, chosen by isFragment.
 * The fragment host is then told through a local broadcast, and an activity host has
 * initRewardView called directly, so those static fields are the state the host reads after a tap.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.CartActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Constants.Companion.showOneButtonAlertDialog
import com.cs.bakeryco.Fragments.CartFragment
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

/**
 * The constructor values are stored in mutable properties in init; with the default empty list the
 * adapter shows zero rows.
 */
class RewardsItemsAdapter(
    context: Context,
    rewardsArrayEntity: ArrayList<Int> = ArrayList(),
    consumedPoints: Int,
    isFragment: Boolean,
    activity: Activity

) : RecyclerView.Adapter<RewardsItemsAdapter.MyViewHolder>() {
    /**
     * Used for resources, language lookups, LocalBroadcastManager and the CartActivity check made
     * at tap time.
     */
    var context: Context
    /**
     * Hosts the alert dialogs and supplies their strings.
     */
    var activity: Activity
    /**
     * Decides whether a tap reads and writes the static members of CartFragment or of
     * CartActivity.
     */
    var isFragment: Boolean
    /**
     * A row whose value equals this one is drawn as redeemed, and tapping it sets
     * remove_reward_points to 1.
     */
    var consumedPoints: Int
    var inflater: LayoutInflater
    var rewardsArrayEntity = ArrayList<Int>()

    init {
        this.context = context
        this.activity = activity
        this.isFragment = isFragment
        this.consumedPoints = consumedPoints
        // getItemCount and onBindViewHolder both read this list, so rows follow its contents and
        // order.
        this.rewardsArrayEntity = rewardsArrayEntity
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * The language check here ignores case, so "En", "en" or "EN" select reward_items and any
     * other value selects reward_items_ar; viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reward_items, parent, false)
        else
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reward_items_ar, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        Log.i("TAG", "onBindViewHolder: ${rewardsArrayEntity.get(position)}")
        // Prefixing "" turns the Int into a String, so setText takes the text overload rather than
        // the Int overload that expects a string resource id.
        holder.txt_points.setText("" + rewardsArrayEntity.get(position))
        // With rewardsArrayEntity = [100, 200, 300] and consumedPoints = 200, row 1 gets the
        // selected background, white text and the redeemed label, while rows 0 and 2 show the
        // unselected background and the apply label.
        if (consumedPoints != rewardsArrayEntity.get(position)) {
            holder.points_layout.background =
                context.getResources().getDrawable(R.drawable.reward_unselected_bg)
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.textColor))
            // This comparison is case-sensitive, so only the exact value "En" picks the English
            // label.
            if (LanguagePreferences(context).Language().equals("En", false))
                holder.txt_status.setText("" + context.getResources().getString(R.string.apply))
            else
                holder.txt_status.setText("" + context.getResources().getString(R.string.apply_ar))
        } else {
            holder.points_layout.background =
                context.getResources().getDrawable(R.drawable.reward_selected_bg)
            holder.txt_status.setTextColor(Color.parseColor("#FFFFFF"))
            if (LanguagePreferences(context).Language().equals("En", false))
                holder.txt_status.setText("" + context.getResources().getString(R.string.redeemed))
            else
                holder.txt_status.setText("" + context.getResources().getString(R.string.redeemed_ar))
        }

        // The listener is set again on every bind and captures the position from that bind.
        holder.itemView.setOnClickListener {
            if (isFragment) {

                // changecatlog is tested before outofstock, so when both are set only the
                // unavailable-item alert appears and no reward values are written.
                if (CartFragment.changecatlog) {
                    if (LanguagePreferences(activity).Language().equals("En", false)) {
                        showOneButtonAlertDialog(
                            activity.getResources().getString(R.string.this_item_is_currently_unavaible),
                            activity.getResources().getString(R.string.app_name),
                            activity.getResources().getString(R.string.ok),
                            activity
                        )
                    } else {
                    Constants.showOneButtonAlertDialog(
                        activity.getResources().getString(R.string.this_item_is_currently_unavaible_ar),
                            activity.getResources().getString(R.string.app_name_ar),
                            activity.getResources().getString(R.string.ok_ar),
                            activity
                        )
                    }


                } else if (CartFragment.outofstock) {
                    if (LanguagePreferences(activity).Language().equals("En", false)) {
                        showOneButtonAlertDialog(
                            activity.getResources().getString(R.string.item_is_out_of_stock1),
                            activity.getResources().getString(R.string.app_name),
                            activity.getResources().getString(R.string.ok),
                            activity
                        )
                    } else {
                        showOneButtonAlertDialog(
                            activity.getResources().getString(R.string.item_is_out_of_stock1_ar),
                            activity.getResources().getString(R.string.app_name_ar),
                            activity.getResources().getString(R.string.ok_ar),
                            activity
                        )
                    }

                } else {

                    // Continuing the example, tapping row 1 stores 200 with remove_reward_points =
                    // 1, and tapping row 0 stores 100 with remove_reward_points = 0.
                    CartFragment.apply_reward = rewardsArrayEntity.get(position)
                    if (consumedPoints != rewardsArrayEntity.get(position)) {
                        CartFragment.remove_reward_points = 0
                    } else {
                        CartFragment.remove_reward_points = 1
                    }
                    // The broadcast has no extras, so a receiver must read apply_reward and
                    // remove_reward_points from CartFragment; both are written before it is sent.
                    val intent = Intent("reward_items")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            } else {

                // Same order of checks as the fragment branch, but against the flags on
                // CartActivity.
                if (CartActivity.changecatlog) {
                    if (LanguagePreferences(activity).Language().equals("En", false)) {
                        showOneButtonAlertDialog(
                            activity.getResources().getString(R.string.this_item_is_currently_unavaible),
                            activity.getResources().getString(R.string.app_name),
                            activity.getResources().getString(R.string.ok),
                            activity
                        )
                    } else {
                        Constants.showOneButtonAlertDialog(
                            activity.getResources().getString(R.string.this_item_is_currently_unavaible_ar),
                            activity.getResources().getString(R.string.app_name_ar),
                            activity.getResources().getString(R.string.ok_ar),
                            activity
                        )
                    }


                } else if (CartActivity.outofstock) {

                    if (LanguagePreferences(activity).Language().equals("En", false)) {
                        showOneButtonAlertDialog(
                            activity.getResources().getString(R.string.item_is_out_of_stock1),
                            activity.getResources().getString(R.string.app_name),
                            activity.getResources().getString(R.string.ok),
                            activity
                        )
                    } else {
                        showOneButtonAlertDialog(
                            activity.getResources().getString(R.string.item_is_out_of_stock1_ar),
                            activity.getResources().getString(R.string.app_name_ar),
                            activity.getResources().getString(R.string.ok_ar),
                            activity
                        )
                    }

                } else {
                    // Same values as the fragment branch; the tapped value is stored and
                    // remove_reward_points is 1 only when it equals consumedPoints.
                    CartActivity.apply_reward = rewardsArrayEntity.get(position)
                    if (consumedPoints != rewardsArrayEntity.get(position)) {
                        CartActivity.remove_reward_points = 0
                    } else {
                        CartActivity.remove_reward_points = 1
                    }
                    // initRewardView runs only when the adapter's context is a CartActivity; with
                    // any other context the fields are set and nothing is notified.
                    if (context is CartActivity) {
                        (context as CartActivity).initRewardView()
                    }
                }
            }
        }

    }

    /**
     * One row per entry in rewardsArrayEntity.
     */
    override fun getItemCount(): Int {

        return rewardsArrayEntity.size
    }




    /**
     * Looks up the three views once per inflated row; both layouts must contain these ids, because
     * a null result makes the non-null cast throw.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var points_layout: RelativeLayout
        var txt_status: TextView
        var txt_points: TextView

        init {
            points_layout = convertView.findViewById(R.id.points_layout) as RelativeLayout
            txt_status = convertView.findViewById(R.id.txt_status) as TextView
            txt_points = convertView.findViewById(R.id.txt_points) as TextView
            // Replaced by the listener set in onBindViewHolder
            convertView.setOnClickListener { v -> }
        }

    }

}
