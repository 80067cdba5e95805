/*
 * Binds each item of an archived order into a RecyclerView row that uses the swipe library's
 * layout, with swiping turned off. onCreateViewHolder picks an English or Arabic row layout from
 * LanguagePreferences, and SimpleViewHolder looks up every child view once. onBindViewHolder then
 * fills that holder from orderDetailsItemList at the given index: name and type, unit price, line
 * total, sub-items or additionals, and, for special cakes, the layers, cake message and images.
 * Every visibility is set on both sides of each branch because holders are recycled between items.
 * The row is handed to the inherited mItemManger only after all fields are set.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.OrderDetailsArchiveList
import com.cs.bakeryco.R
import com.cs.bakeryco.SwipeAnimateLayout.SimpleSwipeListener
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout
import com.cs.bakeryco.SwipeAnimateLayout.adapters.RecyclerSwipeAdapter
import com.cs.bakeryco.Utils.LanguagePreferences

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Reads orderDetailsItemList through !! in binding and counting, so the list must be non-null
 * before the RecyclerView asks for items.
 */
class OrderDetailsArchiveListAdapter internal constructor(
    var context: Context,
    var order_id: String,
    var orderDetailsItemList: ArrayList<OrderDetailsArchiveList.ItemsEntity>?,
    activity: Activity
) :
    RecyclerSwipeAdapter<OrderDetailsArchiveListAdapter.SimpleViewHolder>() {
    lateinit var action: String
    var pos: Int = 0
    var activity = activity
    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Only a language value equal to "En" ignoring case gets the English layout, and any other
     * value gets the Arabic one. Later checks in onBindViewHolder compare with == and are
     * case-sensitive.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view: View
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true))
            view = LayoutInflater.from(parent.context).inflate(R.layout.order_details_item_list, parent, false)
        else
            view = LayoutInflater.from(parent.context).inflate(R.layout.order_details_item_list_ar, parent, false)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: SimpleViewHolder, i: Int) {

        // Forcing the en-US locale keeps Western digits, a comma grouping separator and a dot
        // decimal separator whatever the device locale. In this pattern the rightmost group sets a
        // grouping size of 3, and two decimals are always shown. For example, 1234567.5 formats as
        // "1,234,567.50".
        val decimalFormat = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        decimalFormat.applyPattern("##,##,##0.00")

        val position=i
        // With swiping disabled just below, the LayDown mode and the listener have no visible
        // effect unless swiping is enabled again.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)
        viewHolder.swipeLayout.addSwipeListener(object : SimpleSwipeListener() {
            override fun onOpen(layout: SwipeLayout) {
            }
        })
        viewHolder.swipeLayout.setSwipeEnabled(false)
        viewHolder.add_layout.setVisibility(View.GONE)
        viewHolder.total_item_price.setVisibility(View.VISIBLE)

        // The right-align rule is added to the existing params object and is never removed for
        // other languages. A recycled view therefore keeps the rule once it has had it.
        if (LanguagePreferences(context).Language() == "En"){
            val params = viewHolder.total_item_price.getLayoutParams() as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            viewHolder.total_item_price.setLayoutParams(params)
        }

        // Even positions get a white background and odd positions a translucent dark one, so index
        // 0 is white and index 1 is tinted. Both branches set the background because a recycled
        // holder keeps its previous color, and the text colors are the same in both.
        if (position % 2 == 1)
        {
            viewHolder.layout_confirm_list.setBackgroundColor(Color.parseColor("#50000000"))
            viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.textColor))
            viewHolder.item_qty.setTextColor(context.getResources().getColor(R.color.textColor))
            viewHolder.weight.setTextColor(context.getResources().getColor(R.color.textColor))
            viewHolder.additional_list.setTextColor(context.getResources().getColor(R.color.textColor))
        }
        else{
            viewHolder.layout_confirm_list.setBackgroundColor(context.getResources().getColor(R.color.white))
            viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.textColor))
            viewHolder.item_qty.setTextColor(context.getResources().getColor(R.color.textColor))
            viewHolder.weight.setTextColor(context.getResources().getColor(R.color.textColor))
            viewHolder.additional_list.setTextColor(context.getResources().getColor(R.color.textColor))
        }

        viewHolder.layout_confirm_list.setOnClickListener(View.OnClickListener {
        })

        viewHolder.layout_delete.setOnClickListener(View.OnClickListener {
        })

        viewHolder.edit_layout.setOnClickListener(View.OnClickListener {
        })



        // Any type other than "Regular" or "No Item Type" is shown in parentheses after the name.
        // For example, name "Cake" with type "Large" shows "Cake (Large)", and the Arabic branch
        // uses itemTypeAr instead.
        if (orderDetailsItemList!![i].itemType!="Regular" && orderDetailsItemList!![i].itemType!="No Item Type") {
            if(LanguagePreferences(context).Language() == "En") {
                viewHolder.item_name.text = orderDetailsItemList!![i].itemNameEn + " ("+orderDetailsItemList!![i].itemType+")"
            }
            else{
                viewHolder.item_name.text = orderDetailsItemList!![i].itemNameAr + " ("+orderDetailsItemList!![i].itemTypeAr+")"
            }
        }
        else{
            if(LanguagePreferences(context).Language() == "En")
                viewHolder.item_name.text = orderDetailsItemList!![i].itemNameEn
            else
                viewHolder.item_name.text = orderDetailsItemList!![i].itemNameAr
        }

        Glide.with(context).load(Constants.IMAGE_URL+orderDetailsItemList!![i].itemImage).into(viewHolder.item_img)

        viewHolder.item_img.setVisibility(View.GONE)

        // Additionals are summed as price times quantity, and the first-iteration branch gives the
        // same result as += because the sum starts at zero. additionals must be non-null here for
        // every item, even when sub-items are the ones listed below, or the !! throws.
        var total_add=0.00

        val d = orderDetailsItemList!![i].itemPrice
        for (j in 0 until orderDetailsItemList!![i].additionals!!.size) {
            if (total_add == 0.00)
                total_add = (orderDetailsItemList!![i].additionals!![j].additionalprice!!.toDouble() * orderDetailsItemList!![i].additionals!![j].qty)
            else
                total_add += (orderDetailsItemList!![i].additionals!![j].additionalprice!!.toDouble() * orderDetailsItemList!![i].additionals!![j].qty)
        }

        // Line total is (unit price + additionals sum) × quantity. For example, price 10 with
        // additionals 2.5×2 and 1×1 gives 6, and quantity 3 then gives 48, shown as "48.00".
        var tot = (d + total_add) * orderDetailsItemList!![i].quantity

        viewHolder.total_item_price.text = decimalFormat.format(Constants.convertToArabic(tot.toString())!!.toDouble())


        // Shows "quantity X unit price", for example "3 X 10.00". The unit price here is itemPrice
        // alone, without the additionals counted in the total.
        viewHolder.item_price.text = orderDetailsItemList!![i].quantity.toString()+" X "+decimalFormat.format(Constants.convertToArabic(d.toString())!!.toDouble())
        viewHolder.item_price.setTextColor(this.context.getResources().getColor(R.color.textColor))

        viewHolder.item_qty.text =
            orderDetailsItemList!![i].quantity.toString()

        // Sub-items take precedence over additionals. When orderSubItems is non-null, additionals
        // are never listed, and an empty sub-item list hides the line entirely. txt_additional is
        // hidden in every case.
        var addit_names = ""

        if (orderDetailsItemList!![i].orderSubItems != null) {
            if (orderDetailsItemList!![i].orderSubItems!!.size != 0) {
                for (j in 0 until orderDetailsItemList!![i].orderSubItems!!.size) {
                    // English builds "name X qty" joined by ", ". Arabic puts the quantity first,
                    // joins with " ,", and prefixes a right-to-left mark on every append. The
                    // marks therefore pile up at the start, one per entry.
                    if (LanguagePreferences(context).Language() == "En") {
                        if (addit_names.equals(""))
                            addit_names =
                                orderDetailsItemList!![i].orderSubItems!![j].itemName + " X " + orderDetailsItemList!![i].orderSubItems!![j].qty
                        else
                            addit_names =
                                addit_names + ", " + orderDetailsItemList!![i].orderSubItems!![j].itemName + " X " + orderDetailsItemList!![i].orderSubItems!![j].qty
                    } else {
                        if (addit_names.equals(""))
                            addit_names =
                                "\u200F" + orderDetailsItemList!![i].orderSubItems!![j].qty + " X " + orderDetailsItemList!![i].orderSubItems!![j].itemName_Ar
                        else
                            addit_names =
                                "\u200F" + addit_names + " ," + orderDetailsItemList!![i].orderSubItems!![j].qty + " X " + orderDetailsItemList!![i].orderSubItems!![j].itemName_Ar
                    }
                }
                viewHolder.additional_list.visibility = View.VISIBLE
                viewHolder.additional_list.text = addit_names
                viewHolder.txt_additional.visibility = View.GONE
            } else {
                viewHolder.additional_list.visibility = View.GONE
                viewHolder.additional_list.text = ""
                viewHolder.txt_additional.visibility = View.GONE
            }
        } else if (orderDetailsItemList!![i].additionals != null && orderDetailsItemList!![i].additionals!!.size != 0) {
            for (j in 0 until orderDetailsItemList!![i].additionals!!.size) {
                if (LanguagePreferences(context).Language() == "En") {
                    if (addit_names.equals(""))
                        addit_names =
                            orderDetailsItemList!![i].additionals!![j].additionalEn + " X " + orderDetailsItemList!![i].additionals!![j].qty
                    else
                        addit_names =
                            addit_names + ", " + orderDetailsItemList!![i].additionals!![j].additionalEn + " X " + orderDetailsItemList!![i].additionals!![j].qty
                } else {
                    if (addit_names.equals(""))
                        addit_names =
                            "\u200F" + orderDetailsItemList!![i].additionals!![j].qty + " X " + orderDetailsItemList!![i].additionals!![j].additionalAr
                    else
                        addit_names =
                            "\u200F" + addit_names + " ," + orderDetailsItemList!![i].additionals!![j].qty + " X " + orderDetailsItemList!![i].additionals!![j].additionalAr
                }
            }
            viewHolder.additional_list.visibility = View.VISIBLE
            viewHolder.additional_list.text = addit_names
            viewHolder.txt_additional.visibility = View.GONE
        } else {
            viewHolder.additional_list.visibility = View.GONE
            viewHolder.additional_list.text = ""
            viewHolder.txt_additional.visibility = View.GONE
        }

        // A special cake overrides the additionals line even if it was just filled. Only the first
        // orderSpecialCakeItem is read, so that list and its orderItemCakeLayers must be non-null
        // and the list non-empty.
        if(orderDetailsItemList!![i].specialCake){
            viewHolder.additional_list.visibility = View.GONE
            viewHolder.txt_additional.visibility = View.GONE
            viewHolder.customized_layers.visibility = View.VISIBLE

            // Builds one line per layer as "<layer label> <layerNo> <flavour>" joined by newlines.
            // The Arabic branch adds a right-to-left mark on every append, as in the additionals
            // list.
            var layers = ""
            for(k in 0 until orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!!.size) {
                if(LanguagePreferences(activity).Language()=="En") {
                    if (layers.length == 0) {
                        layers =  activity.resources.getString(R.string.layer) + " " + orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!![k].layerNo + " " + orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!![k].flvourEn
                    } else {
                        layers = layers + "\n" + activity.resources.getString(R.string.layer) + " " + orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!![k].layerNo + " " + orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!![k].flvourEn
                    }
                }
                else {
                    if (layers.length == 0) {
                        layers = "\u200F" + activity.resources.getString(R.string.layer_ar) + " " + orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!![k].layerNo + " " + orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!![k].flvourAr
                    } else {
                        layers = "\u200F" + layers + "\n" + activity.resources.getString(R.string.layer_ar) + " " + orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!![k].layerNo + " " + orderDetailsItemList!![i].orderSpecialCakeItem!![0].orderItemCakeLayers!![k].flvourAr
                    }
                }
            }
            viewHolder.customized_layers.text = layers

            // The message row shows only when messageOnCake differs from the empty string. It is
            // written into the EditText as text built by string concatenation.
            if(orderDetailsItemList!![i].orderSpecialCakeItem!![0].messageOnCake!="") {
                viewHolder.layout_msg_on_cake.visibility = View.VISIBLE
                viewHolder.ed_msg_on_cake.setText(""+orderDetailsItemList!![i].orderSpecialCakeItem!![0].messageOnCake)
            }else{
                viewHolder.layout_msg_on_cake.visibility = View.GONE
            }

            // The card-message row is hidden for every item in this adapter.
            viewHolder.layout_msg_on_card.visibility = View.GONE

            // Which image rows appear depends on which of refImage and imsgrOnCake are empty. For
            // example, refImage set and imsgrOnCake empty shows only the reference image. These
            // values are loaded by Glide as given, without the Constants.IMAGE_URL prefix used for
            // the item image. In the both-empty case the child rows keep their previous
            // visibility, but their parent is hidden.
            if (orderDetailsItemList!![i].orderSpecialCakeItem!![0].refImage == "" && orderDetailsItemList!![i].orderSpecialCakeItem!![0].imsgrOnCake == ""){
                viewHolder.images_layout.visibility = View.GONE

            }else if (orderDetailsItemList!![i].orderSpecialCakeItem!![0].refImage != "" && orderDetailsItemList!![i].orderSpecialCakeItem!![0].imsgrOnCake == ""){
                viewHolder.images_layout.visibility = View.VISIBLE
                viewHolder.reference_layout.visibility = View.VISIBLE
                viewHolder.img_on_cake_layout.visibility = View.GONE


                Glide.with(activity).load(orderDetailsItemList!![i].orderSpecialCakeItem!![0].refImage).into(viewHolder.ref_img)


            }else if (orderDetailsItemList!![i].orderSpecialCakeItem!![0].refImage == "" && orderDetailsItemList!![i].orderSpecialCakeItem!![0].imsgrOnCake != ""){
                viewHolder.images_layout.visibility = View.VISIBLE
                viewHolder.reference_layout.visibility = View.GONE
                viewHolder.img_on_cake_layout.visibility = View.VISIBLE


                Glide.with(activity).load(orderDetailsItemList!![i].orderSpecialCakeItem!![0].imsgrOnCake).into(viewHolder.img_on_cake)


            }else if (orderDetailsItemList!![i].orderSpecialCakeItem!![0].refImage != "" && orderDetailsItemList!![i].orderSpecialCakeItem!![0].imsgrOnCake != ""){
                viewHolder.images_layout.visibility = View.VISIBLE
                viewHolder.reference_layout.visibility = View.VISIBLE
                viewHolder.img_on_cake_layout.visibility = View.VISIBLE


                Glide.with(activity).load(orderDetailsItemList!![i].orderSpecialCakeItem!![0].refImage).into(viewHolder.ref_img)
                Glide.with(activity).load(orderDetailsItemList!![i].orderSpecialCakeItem!![0].imsgrOnCake).into(viewHolder.img_on_cake)


            }


        }else{
            // Every cake-specific view is hidden for ordinary items, so a holder recycled from a
            // cake row does not keep showing cake details.
            viewHolder.customized_layers.visibility = View.GONE
            viewHolder.layout_msg_on_cake.visibility = View.GONE
            viewHolder.layout_msg_on_card.visibility = View.GONE
            viewHolder.images_layout.visibility = View.GONE
            viewHolder.reference_layout.visibility = View.GONE
            viewHolder.img_on_cake_layout.visibility = View.GONE
        }

        // Passes the finished row view and its position to the item manager inherited from
        // RecyclerSwipeAdapter, after all views are set.
        mItemManger.bind(viewHolder.itemView, position)
    }

    /**
     * Throws if the list is null rather than reporting zero items.
     */
    override fun getItemCount(): Int {
        return orderDetailsItemList!!.size
    }

    /**
     * Returns the same id the holder looks up as its swipeLayout, for every position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * Holds every child view looked up once per inflated row. Both the English and the Arabic
     * layouts must contain all these ids, since a missing id makes the non-null cast throw when
     * the holder is created.
     */
    class SimpleViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipe) as SwipeLayout
        var edit_layout: LinearLayout = itemView.findViewById(R.id.edit_layout) as LinearLayout
        var layout_delete: LinearLayout = itemView.findViewById(R.id.layout_delete) as LinearLayout
        var add_layout: LinearLayout = itemView.findViewById(R.id.add_layout) as LinearLayout
        var layout_confirm_list: LinearLayout = itemView.findViewById(R.id.layout_confirm_list) as LinearLayout

        var item_name: TextView = itemView.findViewById(R.id.item_name) as TextView
        var item_img: ImageView = itemView.findViewById(R.id.item_img) as ImageView
        var item_price: TextView = itemView.findViewById(R.id.item_price) as TextView
        var img_plus: ImageView = itemView.findViewById(R.id.img_plus) as ImageView
        var img_mins: ImageView = itemView.findViewById(R.id.img_mins) as ImageView
        var item_qty: TextView = itemView.findViewById(R.id.txt_qty) as TextView
        var total_item_price: TextView = itemView.findViewById(R.id.total_item_price) as TextView
        var txt_additional: TextView = itemView.findViewById(R.id.txt_additional) as TextView
        var additional_list: TextView = itemView.findViewById(R.id.additional_list) as TextView
        /**
         * weight is bound to R.id.qty, while item_qty is bound to R.id.txt_qty.
         */
        var weight: TextView = itemView.findViewById(R.id.qty) as TextView

        var customized_layers: TextView = itemView.findViewById(R.id.customized_layers) as TextView
        var layout_msg_on_cake: LinearLayout = itemView.findViewById(R.id.layout_msg_on_cake) as LinearLayout
        var layout_msg_on_card: LinearLayout = itemView.findViewById(R.id.layout_msg_on_card) as LinearLayout
        var images_layout: LinearLayout = itemView.findViewById(R.id.images_layout) as LinearLayout
        var reference_layout: LinearLayout = itemView.findViewById(R.id.reference_layout) as LinearLayout
        var img_on_cake_layout: LinearLayout = itemView.findViewById(R.id.img_on_cake_layout) as LinearLayout
        var ref_img: ImageView = itemView.findViewById(R.id.ref_img) as ImageView
        var img_on_cake: ImageView = itemView.findViewById(R.id.img_on_cake) as ImageView
        var ed_msg_on_cake: EditText = itemView.findViewById(R.id.ed_msg_on_cake) as EditText
        var ed_msg_on_card: EditText = itemView.findViewById(R.id.ed_msg_on_card) as EditText

        init {

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                }
            })
        }
    }
}
