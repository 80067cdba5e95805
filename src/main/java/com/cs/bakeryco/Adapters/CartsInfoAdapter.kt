/*
 * Shows one row per cart, picking the English or Arabic layout and strings from
 * LanguagePreferences. Each row shows the order type with "to" or "from" wording, a destination,
 * an icon and an item count. Delivery rows take the destination from the first saved user address,
 * while other order types show the store. Every bind also totals cartItemsQty over the whole list
 * and saves it with CartCountDetailsData; when isfragment is true, it also refreshes the cart
 * badge on MainActivity.navigation. Tapping a row saves the subscription flag and order id. It
 * then either sets CartFragment.cart_id and sends the local "carts_info" broadcast, or sets
 * CartActivity.cart_id and calls initView1.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.CartActivity
import com.cs.bakeryco.Fragments.CartFragment
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.util.ArrayList

/**
 * carts_info_list is nullable but is force-unwrapped everywhere, so it must be set before the
 * RecyclerView asks for a count or binds a row. isfragment picks the bottom-navigation path over
 * the CartActivity path.
 */
class CartsInfoAdapter(
    var context: Context,
    var carts_info_list: ArrayList<CartsInfoList.DataEntity>?,
    var activity: Activity,
    var isfragment: Boolean
) : RecyclerView.Adapter<CartsInfoAdapter.MyViewHolder>() {
    var inflater: LayoutInflater
    var pos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var convertView: View? = null
        // The match here ignores case, so "en" also inflates the English layout. The text at bind
        // time uses an exact "En" match, though, so "en" gets the English layout with Arabic
        // strings. Both layouts must hold every id that MyViewHolder looks up.
        convertView = if (LanguagePreferences(context).Language().equals(
                "En",
                ignoreCase = true
            )
        ) LayoutInflater.from(
            parent.context
        )
            .inflate(R.layout.carts_info_list, parent, false) else LayoutInflater.from(
            parent.context
        )
            .inflate(R.layout.carts_info_list_ar, parent, false)
        return MyViewHolder(convertView)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        if (LanguagePreferences(activity).Language() == "En") {
            // The order type is always tested on orderTypeEn, even in the Arabic branch at 88, so
            // the English value decides the layout of the row in both languages.
            if (carts_info_list!![position]!!.orderTypeEn == "Delivery") {
                if (carts_info_list!![position]!!.isSubscription) {
                    holder.order_type_from.text =
                        context.resources.getString(R.string.subscription) + " " + carts_info_list!![position]!!.orderTypeEn + " " + context.resources.getString(
                            R.string.to
                        )
                } else {
                    holder.order_type_from.text =
                        carts_info_list!![position]!!.orderTypeEn + " " + context.resources.getString(
                            R.string.to
                        )
                }
                // userAddressDetails must not be null. An empty list blanks both fields so a
                // recycled holder does not keep the previous row's text.
                if (carts_info_list!![position]!!.userAddressDetails!!.size != 0) {
                    holder.store_name.text =
                        "" + carts_info_list!![position]!!.userAddressDetails!![0]!!.addressType
                    holder.address.text =
                        "" + carts_info_list!![position]!!.userAddressDetails!![0]!!.address
                } else {
                    holder.store_name.text = ""
                    holder.address.text = ""
                }
            } else {
                holder.order_type_from.text =
                    carts_info_list!![position]!!.orderTypeEn + " " + context.resources.getString(
                        R.string.from
                    )
                holder.store_name.text = "" + carts_info_list!![position]!!.storeNameEn
                holder.address.text = "" + carts_info_list!![position]!!.storeAddressEn
            }
        } else {
            if (carts_info_list!![position]!!.orderTypeEn == "Delivery") {
                if (carts_info_list!![position]!!.isSubscription) {
                    holder.order_type_from.text =
                        context.resources.getString(R.string.subscription_ar) + " " + carts_info_list!![position]!!.orderTypeAr + " " + context.resources.getString(
                            R.string.to_ar
                        )
                } else {
                    holder.order_type_from.text =
                        carts_info_list!![position]!!.orderTypeAr + " " + context.resources.getString(
                            R.string.to_ar
                        )
                }
                if (carts_info_list!![position]!!.userAddressDetails!!.size != 0) {
                    holder.store_name.text =
                        "" + carts_info_list!![position]!!.userAddressDetails!![0]!!.addressType
                    holder.address.text =
                        "" + carts_info_list!![position]!!.userAddressDetails!![0]!!.address
                } else {
                    holder.store_name.text = ""
                    holder.address.text = ""
                }
            } else {
                // The Arabic pickup-style wording uses add_from_ar, not a plain "from" string.
                holder.order_type_from.text =
                    carts_info_list!![position]!!.orderTypeAr + " " + context.resources.getString(
                        R.string.add_from_ar
                    )
                holder.store_name.text = "" + carts_info_list!![position]!!.storeNameAr
                holder.address.text = "" + carts_info_list!![position]!!.storeAddressAr
            }
        }

        // Only a subscription delivery gets home_subscription; PickUp, DineIn and plain Delivery
        // all use store_details_delivery. Any other orderTypeEn sets no image, so a recycled
        // holder keeps its old icon.
        if (carts_info_list!![position]!!.orderTypeEn == "PickUp") {
            holder.carts_img.setImageDrawable(context.resources.getDrawable(R.drawable.store_details_delivery))
        } else if (carts_info_list!![position]!!.orderTypeEn == "DineIn") {
            holder.carts_img.setImageDrawable(context.resources.getDrawable(R.drawable.store_details_delivery))
        } else if (carts_info_list!![position]!!.orderTypeEn == "Delivery") {
            if (carts_info_list!![position]!!.isSubscription) {
                holder.carts_img.setImageDrawable(context.resources.getDrawable(R.drawable.home_subscription))
            } else {
                holder.carts_img.setImageDrawable(context.resources.getDrawable(R.drawable.store_details_delivery))
            }
        }

        //total Cart count
        var count1 = 0
        // Both branches of this loop give the same running sum. For quantities 2, 0, 3, count1
        // goes 2, 2, 5. An empty list leaves 0.
        var count = 0
        for (i in carts_info_list!!.indices) {
            count1 = if (count == 0) {
                carts_info_list!![i]!!.cartItemsQty
            } else {
                count + carts_info_list!![i]!!.cartItemsQty
            }
            count = count1
        }
        // The total is recomputed and saved on every bind, once for each row that is bound, not
        // once per list.
        LanguagePreferences(context).CartCountDetailsData(count1)
        if (isfragment) {
            val menuItem: MenuItem
            // MainActivity.navigation must already be set. The cart item sits at index 1 in
            // English and at index 2 otherwise.
            val menu: Menu = MainActivity.navigation!!.menu
            menuItem = if (LanguagePreferences(context).Language().equals("En")) {
                menu.getItem(1)
            } else {
                menu.getItem(2)
            }
            menuItem.setIcon(R.drawable.menu_bottom_cart)
            if (LanguagePreferences(context).Language().equals("En")) {
                menuItem.title = activity.resources.getString(R.string.cart)
            } else {
                menuItem.title = activity.resources.getString(R.string.cart_ar)
            }
            val menu_noti = menuItem.itemId
            val badgeDrawable = MainActivity.navigation!!.getOrCreateBadge(menu_noti)
            badgeDrawable.isVisible = true
            // The badge shows whatever Totalcount() returns, not the count1 saved just above. The
            // !! means a null value throws.
            val CartCount = LanguagePreferences(context).Totalcount()
            badgeDrawable.number = CartCount!!
            badgeDrawable.backgroundColor = activity.resources.getColor(R.color.yellow)
        }
        if (LanguagePreferences(activity).Language() == "En") {
            holder.txt_count.text =
                context.resources.getString(R.string.no_of_items) + " " + carts_info_list!![position]!!.cartItemsQty
        } else {
            holder.txt_count.text =
                context.resources.getString(R.string.no_of_items_ar) + " " + carts_info_list!![position]!!.cartItemsQty
        }
        // The listener captures the bind-time position, so the tap acts on the cart shown when
        // this row was bound.
        holder.itemView.setOnClickListener { view ->
            LanguagePreferences(activity).SubscribeData(carts_info_list!![position]!!.isSubscription)
            LanguagePreferences(activity).OrderID(carts_info_list!![position]!!.id)
            if (isfragment) {
                val menuItem: MenuItem
                val menu: Menu = MainActivity.navigation!!.menu
                menuItem = if (LanguagePreferences(context).Language().equals("En")) {
                    menu.getItem(1)
                } else {
                    menu.getItem(2)
                }
                menuItem.setIcon(R.drawable.menu_bottom_cart)
                if (LanguagePreferences(context).Language().equals("En")) {
                    menuItem.title = activity.resources.getString(R.string.cart)
                } else {
                    menuItem.title = activity.resources.getString(R.string.cart_ar)
                }
                val menu_noti = menuItem.itemId
                val badgeDrawable = MainActivity.navigation!!.getOrCreateBadge(menu_noti)
                badgeDrawable.isVisible = true
                // On tap, the badge shows only this cart's quantity. It replaces the total set
                // during bind until the next bind sets it again.
                badgeDrawable.number = carts_info_list!![position]!!.cartItemsQty
                badgeDrawable.backgroundColor = activity.resources.getColor(R.color.yellow)
                // The id is set before the broadcast so any receiver of "carts_info" can read the
                // selected cart from CartFragment.cart_id.
                CartFragment.cart_id = carts_info_list!![position]!!.id
                val intent = Intent("carts_info")
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent)
            } else {
                // The static id is set in either case, but the view is only refreshed when the
                // adapter's context is a CartActivity.
                CartActivity.cart_id = carts_info_list!![position]!!.id
                if (context is CartActivity) {
                    (context as CartActivity).initView1()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // This throws if carts_info_list is null; a list with zero entries shows zero rows.
        return carts_info_list!!.size
    }

    /**
     * The ids are looked up once per holder, and the views are reused for every row bound to it.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var txt_check_out: TextView = convertView.findViewById(R.id.txt_check_out)
        var txt_count: TextView = convertView.findViewById(R.id.txt_count)
        var address: TextView = convertView.findViewById(R.id.address)
        var store_name: TextView = convertView.findViewById(R.id.store_name)
        var order_type_from: TextView = convertView.findViewById(R.id.order_type_from)
        var carts_img: ImageView = convertView.findViewById(R.id.carts_img)
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
