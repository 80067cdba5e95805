/*
 * Shows the user's wishlist as rows in a RecyclerView, picks an English or Arabic row layout, and
 * lets each row change its quantity, be deleted, go to the bag or be removed. onBindViewHolder
 * reads one WishList.DataEntity per position and fills in the name, the prices, a short list of
 * extras with a "+N" count of hidden entries and, for customised items, the layers, messages and
 * photos. Add-to-bag and remove taps call CartActivity directly when it is the adapter's context;
 * otherwise they send local broadcasts that carry the position. Quantity and delete taps first
 * store the action sign and position in adapter fields. They then start an AsyncTask whose
 * onPreExecute turns those fields into a JSON body and whose doInBackground enqueues a Retrofit
 * call; after a successful reply CartActivity reloads the wishlist.
 */
package com.cs.bakeryco.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.AsyncTask
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Activities.CartActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.Models.WishList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout
import com.cs.bakeryco.SwipeAnimateLayout.adapters.RecyclerSwipeAdapter
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes the list and two handles. context supplies resources, language checks and the CartActivity
 * target; activity is used for Glide loads of custom photos, the image popup and some language
 * checks. The list is read with !! throughout, so a null wishList makes getItemCount and every
 * bind throw.
 */
class WishItemsListAdapter(var context: Context, var wishList: ArrayList<WishList.DataEntity>?, var activity: Activity) : RecyclerSwipeAdapter<WishItemsListAdapter.SimpleViewHolder>() {
    /**
     * Fetched once in init at the end of the class, while onCreateViewHolder inflates through
     * LayoutInflater.from(parent.context).
     */
    var inflater: LayoutInflater
    /**
     * Sign of the last quantity tap, "+" or "-". It is lateinit, so img_plus or img_mins must set
     * it before prepareUpdatecartJson reads it, and both handlers do so just before starting
     * UpdateCartApi.
     */
    lateinit var action: String
    /**
     * Position of the last tapped row, shared by the delete and quantity handlers;
     * prepareUpdatecartJson reads it to pick the WishlistItemId. AsyncTask.execute runs
     * onPreExecute at once on the calling thread, so the JSON is built before another tap can
     * overwrite this field.
     */
    var pos = 0
    /**
     * Sent as OrderId by prepareRemovecartJson. It starts empty and no code in this class assigns
     * it, so the body carries whatever a caller has set on this public field.
     */
    var order_id = ""

    /**
     * Caches every view a wish row needs, looked up once per inflated layout so that binding does
     * not repeat findViewById. Both the English and the Arabic layouts must define all these ids:
     * each property is non-null, so a missing id would throw here.
     */
    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var swipeLayout: SwipeLayout
        var edit_layout: LinearLayout
        var layout_delete: LinearLayout
        var add_layout: LinearLayout
        var add_bag: LinearLayout
        var remove_item: LinearLayout
        var layout_confirm_list: LinearLayout
        var grinder_layout: LinearLayout
        var item_name: TextView
        var grinder_name: TextView

        var item_img: ImageView
        var item_price: TextView
        var discount_price: TextView

        var img_plus: ImageView
        var img_mins: ImageView
        var item_qty: TextView

        var total_item_price: TextView
        var txt_additional: TextView
        var additional_list: TextView

        var message: TextView
        var consumed_points: TextView
        var item_comment: TextView
        var customized_layers: TextView
        var layout_msg_on_cake: LinearLayout
        var layout_msg_on_card: LinearLayout

        var images_layout: LinearLayout
        var reference_layout: LinearLayout
        var img_on_cake_layout: LinearLayout

        var ref_img: ImageView
        var img_on_cake: ImageView
        var ed_msg_on_cake: EditText
        var ed_msg_on_card: EditText

        init {
            // This id matches the one returned by getSwipeLayoutResourceId.
            swipeLayout = itemView.findViewById(R.id.swipe)
            edit_layout = itemView.findViewById(R.id.edit_layout)
            layout_delete = itemView.findViewById(R.id.layout_delete)
            add_layout = itemView.findViewById(R.id.add_layout)
            add_bag = itemView.findViewById(R.id.add_bag)
            remove_item = itemView.findViewById(R.id.remove_item)
            layout_confirm_list = itemView.findViewById(R.id.layout_confirm_list)
            grinder_layout=itemView.findViewById(R.id.grinder_layout)
            item_name = itemView.findViewById(R.id.item_name)
            grinder_name = itemView.findViewById(R.id.grinder_name)
            item_img = itemView.findViewById(R.id.item_img)
            item_price = itemView.findViewById(R.id.item_price)
            discount_price = itemView.findViewById(R.id.discount_price)
            img_plus = itemView.findViewById(R.id.img_plus)
            img_mins = itemView.findViewById(R.id.img_mins)
            // The quantity TextView has the layout id txt_qty, not item_qty.
            item_qty = itemView.findViewById(R.id.txt_qty)
            total_item_price = itemView.findViewById(R.id.total_item_price)
            txt_additional = itemView.findViewById(R.id.txt_additional)
            additional_list = itemView.findViewById(R.id.additional_list)
            message = itemView.findViewById(R.id.message)
            consumed_points = itemView.findViewById(R.id.consumed_points)
            item_comment = itemView.findViewById(R.id.item_comment)
            customized_layers = itemView.findViewById(R.id.customized_layers)
            layout_msg_on_cake = itemView.findViewById(R.id.layout_msg_on_cake)
            layout_msg_on_card = itemView.findViewById(R.id.layout_msg_on_card)
            images_layout = itemView.findViewById(R.id.images_layout)
            reference_layout = itemView.findViewById(R.id.reference_layout)
            img_on_cake_layout = itemView.findViewById(R.id.img_on_cake_layout)
            ref_img = itemView.findViewById(R.id.ref_img)
            img_on_cake = itemView.findViewById(R.id.img_on_cake)
            ed_msg_on_cake = itemView.findViewById(R.id.ed_msg_on_cake)
            ed_msg_on_card = itemView.findViewById(R.id.ed_msg_on_card)
            // The whole-row click listener does nothing; the taps that matter go to the child
            // views' listeners set in onBindViewHolder.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {}
            })
        }
    }

    /**
     * Every row uses the same swipe container id, whatever its position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * Picks the row layout by language: a value equal to "En" in any case gives wish_item_list,
     * and anything else gives wish_item_list_ar. Inflating with attachToRoot false lets the
     * RecyclerView attach the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val v: View
        v = if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) LayoutInflater.from(parent.context)
                .inflate(R.layout.wish_item_list, parent, false) else LayoutInflater.from(parent.context)
                .inflate(R.layout.wish_item_list_ar, parent, false)
        return SimpleViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: SimpleViewHolder,  position: Int) {
        // A new formatter is made on each bind, fixed to the en-US locale so the separators are a
        // comma and a dot whatever the device locale. When a pattern has several grouping commas,
        // DecimalFormat uses the interval after the last one, so digits are grouped in threes and
        // two decimals are always shown: 1234.5 prints as 1,234.50 and 0 as 0.00.
        val formatter = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        formatter.applyPattern("##,##,##0.00")


        // Swiping is turned off a few lines below for every row, so the listener callbacks are
        // empty and the LayDown mode only matters if swiping is enabled again.
        viewHolder.swipeLayout.showMode = SwipeLayout.ShowMode.LayDown
        viewHolder.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onStartOpen(layout: SwipeLayout) {}
            override fun onOpen(layout: SwipeLayout) {}
            override fun onStartClose(layout: SwipeLayout) {}
            override fun onClose(layout: SwipeLayout) {}
            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}
            override fun onHandRelease(layout: SwipeLayout, xVelocity: Float, yVelocity: Float) {}
        })
        viewHolder.swipeLayout.isSwipeEnabled = false

        // add_layout and the total price stay hidden on every row, although the total's text is
        // still filled in further down.
        viewHolder.add_layout.setVisibility(View.GONE)
        viewHolder.total_item_price.setVisibility(View.GONE)
        if (LanguagePreferences(context).Language().equals("En")) {
            // The cast needs the total's parent to be a RelativeLayout; the right-edge rule is
            // added only when the language equals "En" exactly.
            val params: RelativeLayout.LayoutParams = viewHolder.total_item_price.getLayoutParams() as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            viewHolder.total_item_price.setLayoutParams(params)
        }

        // Uses the position captured at bind time. When the adapter's context is CartActivity the
        // call goes straight to it. In any other host an "onWishListAddToCart" local broadcast
        // with the position under "pos" is sent, so that host must register a receiver for this
        // action.
        viewHolder.add_bag.setOnClickListener {
            if(context is CartActivity) {
                (context as CartActivity).onWishListAddToCart(position)
            }else {
                val i = Intent("onWishListAddToCart")
                i.putExtra("pos", position)
                LocalBroadcastManager.getInstance(context).sendBroadcast(i)
            }
        }
        // Same routing as add_bag, through CartActivity.onWishListRemoveItem or the
        // "onRemoveWishlistItem" broadcast.
        viewHolder.remove_item.setOnClickListener {
            if(context is CartActivity) {
                (context as CartActivity).onWishListRemoveItem(position)
            }else {
                val i = Intent("onRemoveWishlistItem")
                i.putExtra("pos", position)
                LocalBroadcastManager.getInstance(context).sendBroadcast(i)
            }
        }

        viewHolder.layout_confirm_list.setOnClickListener {

        }

        // Delete path: stores the position, then runs RemoveCartApi only when NetworkUtil's status
        // text is not "Not connected to Internet". Otherwise a connection error toast appears in
        // the user's language and no request is made. The request body is built from order_id, not
        // from pos.
        viewHolder.layout_delete.setOnClickListener { view ->
            pos = position
            if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) RemoveCartApi().execute() else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show() else Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }

        viewHolder.edit_layout.setOnClickListener {

        }

        // An empty comments string hides the note line. Any other value is shown after the
        // localised note prefix, so a prefix P and the comment "No nuts" display as "P No nuts".
        if (wishList!![position].comments.equals("")) {
            viewHolder.item_comment.setVisibility(View.GONE)
        } else {
            viewHolder.item_comment.setVisibility(View.VISIBLE)
            if(LanguagePreferences(activity).Language().equals("En")) {
                val orderNo = context.resources.getString(R.string.note)
                viewHolder.item_comment.setText("$orderNo " + wishList!![position].comments)
            }else {
                val orderNo = context.resources.getString(R.string.note_ar)
                viewHolder.item_comment.setText("$orderNo " + wishList!![position].comments)
            }
        }

        // Only the English size name "Regular", matched exactly, leaves the size out of the title.
        // Other sizes are added in brackets: nameEn "Cake" with sizeNameEn "Large" shows "Cake
        // (Large)". The Arabic branch uses the Arabic name and size fields the same way.
        if(wishList!![position].sizeNameEn.equals("Regular")) {
            if (LanguagePreferences(context).Language().equals("En"))
                viewHolder.item_name.setText(wishList!![position].nameEn) else viewHolder.item_name.setText(wishList!![position].nameAr)
        }else {
            if(LanguagePreferences(context).Language().equals("En"))
                viewHolder.item_name.setText(wishList!![position].nameEn+" ("+wishList!![position].sizeNameEn+")")  else viewHolder.item_name.setText(wishList!![position].nameAr+" ("+wishList!![position].sizeNameAr+")")
        }



        // The thumbnail URL is Constants.IMAGE_URL followed by the item's image path.
        Glide.with(context).load(Constants.IMAGE_URL + wishList!![position].image).into(viewHolder.item_img)
        // Tapping the thumbnail opens the shared image popup with a one-item list holding this
        // image, starting at index 0 and titled with the name in the current language. The image
        // and the chosen name must be non-null, since !! throws otherwise.
        viewHolder.item_img.setOnClickListener {
            val list = ArrayList<String>()
            list.add(wishList!![position].image!!)
            var itemname = ""
            if (LanguagePreferences(activity).Language().equals("En")) {
                itemname = wishList!![position].nameEn!!
            } else {
                itemname = wishList!![position].nameAr!!
            }
            Constants.showImagesVideoPopupDialog(
                itemname,
                list,
                0,
                false,
                activity
            )
        }
        // The regular price uses the textColor resource and the discounted price a fixed parsed
        // colour, set again on each bind.
        viewHolder.item_price.setTextColor(context.resources.getColor(R.color.textColor))
        viewHolder.discount_price.setTextColor(Color.parseColor("#D45D57"))

        // Quantity increase: action and pos are written first because UpdateCartApi's onPreExecute
        // reads them to build the body; with no connection only a toast appears. The shown
        // quantity is not changed here and only changes when the wishlist is reloaded after a
        // successful reply.
        viewHolder.img_plus.setOnClickListener { view ->
            action = "+"
            pos = position
            if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                UpdateCartApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show() else Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
        // Same flow as img_plus with the "-" action; this side does not check any lower bound on
        // the quantity.
        viewHolder.img_mins.setOnClickListener { view ->
            action = "-"
            pos = position
            if (!NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet", ignoreCase = true)) {
                UpdateCartApi().execute()
            } else {
                if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) Toast.makeText(context, R.string.str_connection_error, Toast.LENGTH_SHORT).show() else Toast.makeText(context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }


        // Both views are hidden on every wish row.
        viewHolder.message.setVisibility(View.GONE)
        viewHolder.consumed_points.setVisibility(View.GONE)


        viewHolder.item_qty.setText(wishList!![position].qty.toString())
        // Both base prices include the grinder price: sizePrice 20 and grinderPrice 2 give
        // itemPrice 22. The non-box branch below adds the extras.
        var itemPrice = wishList!![position].sizePrice + wishList!![position].grinderPrice
        var discountedPrice = wishList!![position].discountedPrice + wishList!![position].grinderPrice
        wishList!![position].itemSubTotal

        // additional_name collects the visible text. additional_list is a local list, not the
        // TextView of the same name, and only counts preview entries up to two; addtionalsize
        // counts the entries left out of the preview.
        var additional_name = ""
        val additional_list = ArrayList<String>()
        additional_list.clear()
        var addtionalsize = 0

        // A grinder takes the first preview slot, always with quantity 1, and its English form
        // goes into the counting list whatever the language. grinder_layout is hidden in both
        // branches because the grinder shows in the text line instead.
        if(wishList!![position].grinderNameEn.equals("")) {
            viewHolder.grinder_layout.setVisibility(View.GONE)
        }else {
            viewHolder.grinder_layout.setVisibility(View.GONE)
            if(LanguagePreferences(activity).Language().equals("En")) {
                additional_name = wishList!![position].grinderNameEn+" X "+ 1
            }else {
                additional_name = 1.toString()+" X "+wishList!![position].grinderNameAr
            }
            additional_list.add(wishList!![position].grinderNameEn+" X "+ 1)
        }


        // Box items list their sub items and other items list their paid extras. The
        // txt_additional label set here is hidden again once the list text is built.
        if(wishList!![position].isBox) {
            if(wishList!![position].subItems!!.size != 0) {
                if (LanguagePreferences(context).Language().equals("En")) {
                    if(wishList!![position].subItems!!.size == 1)
                        viewHolder.txt_additional.setText(""+ context.resources.getString(R.string.sub_items));
                    else
                        viewHolder.txt_additional.setText(""+ context.resources.getString(R.string.sub_items));

                } else {
                    if(wishList!![position].subItems!!.size == 1)
                        viewHolder.txt_additional.setText(""+ context.resources.getString(R.string.sub_items_ar));
                    else
                        viewHolder.txt_additional.setText(""+ context.resources.getString(R.string.sub_items_ar));
                }
                // size may be zero only in the outer else branch; here the box has at least one
                // sub item.
                val size = wishList!![position].subItems!!.size
                // Each entry fills a free preview slot until two are taken and after that is only
                // counted. Example in English with grinder G and sub items A X 1, B X 2 and C X 1:
                // G and A fill the slots, B and C are counted, and the text reads "G X 1, A X 1,
                // +2".
                for(i in 0 until size) {
                    if(additional_list.size < 2) {
                        additional_list.add(wishList!![position].subItems!![i].nameEn+" X "+wishList!![position].subItems!![i].quantity)

                        if (LanguagePreferences(context).Language().equals("En")) {
                            if (additional_name.equals("")) {
                                additional_name = wishList!![position].subItems!![i].nameEn + " X " + wishList!![position].subItems!![i].quantity
                            } else {
                                additional_name += ", " + wishList!![position].subItems!![i].nameEn + " X " + wishList!![position].subItems!![i].quantity
                            }
                        } else {
                            // the right-to-left mark keeps the Arabic text ordered
                            if (additional_name.equals("")) {
                                // Arabic entries put the quantity before the name and use " ," as
                                // the separator, and the mark is put in front again on each added
                                // entry.
                                additional_name = "\u200F"+wishList!![position].subItems!![i].quantity + " X " + wishList!![position].subItems!![i].nameAr
                            } else {
                                additional_name = "\u200F"+additional_name + " ," + wishList!![position].subItems!![i].quantity + " X " + wishList!![position].subItems!![i].nameAr
                            }
                        }
                    }else {
                        addtionalsize ++
                    }
                }
                // A non-zero count adds ", +N" after the preview, where N is the number of entries
                // left out.
                if (addtionalsize != 0) {
                    viewHolder.additional_list.setText(additional_name +", +"+ addtionalsize)
                } else {
                    viewHolder.additional_list.setText(additional_name)
                }
                viewHolder.additional_list.setVisibility(View.VISIBLE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }else {
                // A box with no sub items still shows the grinder text if there is one; the count
                // is always zero on this path.
                if(!additional_name.equals("")) {
                    if (addtionalsize != 0) {
                        viewHolder.additional_list.setText(additional_name +", +"+ addtionalsize)
                    } else {
                        viewHolder.additional_list.setText(additional_name)
                    }
                            viewHolder.additional_list.setVisibility(View.VISIBLE)
                        viewHolder.txt_additional.setVisibility(View.GONE)
                }else {
                    viewHolder.additional_list.setText("")
                        viewHolder.additional_list.setVisibility(View.GONE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                }
            }
        }else {
            // For non-box items each extra costs price times qty, so price 5 and qty 2 add 10.
            // That amount always goes into itemPrice. It goes into discountedPrice only while the
            // item has a non-zero discountedPrice and a non-zero promoId, the same pair of tests
            // that later decides whether the discount is shown.
            if(wishList!![position].wishlistAdditionals != null && wishList!![position].wishlistAdditionals!!.size != 0) {
                val size = wishList!![position].wishlistAdditionals!!.size
                for(i in 0 until size) {
                    val additionalPrice = wishList!![position].wishlistAdditionals!![i].price * wishList!![position].wishlistAdditionals!![i].qty
                    if (wishList!![position].discountedPrice != 0.0) {
                        if (wishList!![position].promoId != 0) {
                            discountedPrice = discountedPrice + additionalPrice
                        }
                    }
                    itemPrice = itemPrice + additionalPrice

                    // The preview follows the box rules: two slots including the grinder, with the
                    // rest only counted.
                    if(additional_list.size < 2) {
                        additional_list.add(wishList!![position].wishlistAdditionals!![i].additionalNameEn+" X "+wishList!![position].wishlistAdditionals!![i].qty)

                        if (LanguagePreferences(context).Language().equals("En")) {
                            if (additional_name.equals("")) {
                                additional_name = wishList!![position].wishlistAdditionals!![i].additionalNameEn + " X " + wishList!![position].wishlistAdditionals!![i].qty
                            } else {
                                additional_name += ", " + wishList!![position].wishlistAdditionals!![i].additionalNameEn + " X " + wishList!![position].wishlistAdditionals!![i].qty
                            }
                        } else {
                            if(additional_name.equals("")) {
                                additional_name = "\u200F"+wishList!![position].wishlistAdditionals!![i].qty + " X " + wishList!![position].wishlistAdditionals!![i].additionalNameAr
                            }else {
                                additional_name = "\u200F"+additional_name + " ," + wishList!![position].wishlistAdditionals!![i].qty + " X " + wishList!![position].wishlistAdditionals!![i].additionalNameAr
                            }
                        }
                    }else {
                        addtionalsize ++
                    }
                }
                if(addtionalsize != 0) {
                    viewHolder.additional_list.setText(additional_name +", +"+ addtionalsize)
                }else {
                    viewHolder.additional_list.setText(additional_name)
                }
                        viewHolder.additional_list.setVisibility(View.VISIBLE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
            }else {
                // With no extras the count is zero, so only the grinder text can show, and the
                // line is hidden when there is none.
                if(!additional_name.equals("")) {
                    viewHolder.additional_list.setText(additional_name)
                            viewHolder.additional_list.setVisibility(View.VISIBLE)
                        viewHolder.txt_additional.setVisibility(View.GONE)
                }else {
                    viewHolder.additional_list.setText("")
                        viewHolder.additional_list.setVisibility(View.GONE)
                    viewHolder.txt_additional.setVisibility(View.GONE)
                }
            }
        }

            // This block runs after either branch and sets the final text and visibility of the
            // extras line from additional_name and addtionalsize alone, so it decides what shows
            // whatever the branches above set.
            if(!additional_name.equals("")) {
                if (addtionalsize != 0) {
                    viewHolder.additional_list.setText(additional_name +", +"+ addtionalsize)
                } else {
                    viewHolder.additional_list.setText(additional_name)
                }
                    viewHolder.additional_list.setVisibility(View.VISIBLE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }else {
                viewHolder.additional_list.setText("")
                    viewHolder.additional_list.setVisibility(View.GONE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }



        // highlight the "+N" count of hidden entries
        if(!additional_name.equals("")) {
            if (addtionalsize != 0) {
                // Replaces the plain text with a SpannableString holding the same content.
                val varia = SpannableString(additional_name + ", +" + addtionalsize)
                // The span starts two characters after the preview, skipping ", ", and i1 is the
                // end of the string. Example: preview "A X 1" (5 characters) and N = 2 give "A X
                // 1, +2"; start 7 and i1 = 5+2+1+1 = 9 cover "+2", which is drawn bold in a fixed
                // colour.
                val i1 = additional_name.length + 2 + addtionalsize.toString().length + 1
                val varia2 = Color.parseColor("#228AC0")
                varia.setSpan(ForegroundColorSpan(varia2), (additional_name.length + 2), i1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                varia.setSpan(
                        StyleSpan(Typeface.BOLD), (additional_name.length + 2), i1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                viewHolder.additional_list.text = varia
            }
        }
            // A tap expands the line only while entries are hidden. The listener holds the local
            // addtionalsize by reference, so setting it to 0 makes later taps do nothing until the
            // row is bound again, and binding again also brings back the short preview.
            viewHolder.additional_list.setOnClickListener {
                if(addtionalsize > 0) {
                    addtionalsize = 0
                    additionalNameExpand(additional_name, position, viewHolder);
                }
            }

        // The hidden total and both price views pass the Double's string through
        // Constants.convertToArabic and parse the result back before formatting; !! makes a null
        // result throw.
        viewHolder.total_item_price.setText(formatter.format(Constants.convertToArabic(itemPrice.toString())!!.toDouble()))
        // A recycled row may still have the strike-through from a discounted item, so it is
        // cleared before the discount test.
        viewHolder.item_price.setPaintFlags(viewHolder.item_price.getPaintFlags() and Paint.STRIKE_THRU_TEXT_FLAG.inv())
        // The discount shows only when discountedPrice and promoId are both non-zero: the original
        // price becomes smaller and struck through, and the discounted price appears beside it.
        // Otherwise only the item price shows at 14sp, although the discount text is still filled
        // in.
        if(wishList!![position].discountedPrice != 0.0) {
            if (wishList!![position].promoId != 0) {
                viewHolder.item_price.setVisibility(View.VISIBLE)
                viewHolder.discount_price.setVisibility(View.VISIBLE)
                viewHolder.item_price.setTextSize(12f)
                viewHolder.discount_price.setTextSize(14f)
                viewHolder.item_price.setText("" + formatter.format(Constants.convertToArabic(itemPrice.toString())!!.toDouble()))
                // The strike-through flag is added here and cleared above on every binding.
                viewHolder.item_price.setPaintFlags(viewHolder.item_price.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                // The discounted figure includes the grinder and, under the same promo test, the
                // extras: discountedPrice 15, grinder 2 and one extra of 5 X 2 give 27.
                viewHolder.discount_price.setText("" + formatter.format(Constants.convertToArabic(discountedPrice.toString())!!.toDouble()))

            } else {
                viewHolder.item_price.setVisibility(View.VISIBLE)
                viewHolder.discount_price.setVisibility(View.GONE)
                viewHolder.item_price.setTextSize(14f)
                viewHolder.item_price.setText("" + formatter.format(Constants.convertToArabic(itemPrice.toString())!!.toDouble()))
                viewHolder.discount_price.setText("" + formatter.format(Constants.convertToArabic(discountedPrice.toString())!!.toDouble()))
            }
        } else {
            viewHolder.item_price.setVisibility(View.VISIBLE)
            viewHolder.discount_price.setVisibility(View.GONE)
            viewHolder.item_price.setTextSize(14f)
            viewHolder.item_price.setText("" + formatter.format(Constants.convertToArabic(itemPrice.toString())!!.toDouble()))
            viewHolder.discount_price.setText("" + formatter.format(Constants.convertToArabic(discountedPrice.toString())!!.toDouble()))
        }

        // Customised items replace the extras line with customized_layers, one line per extra.
        // wishlistAdditionals and customizedOrderDetails are read with !!, so both must be
        // non-null for these rows.
        if(wishList!![position].isCustomised) {
            viewHolder.additional_list.setVisibility(View.GONE)
            viewHolder.txt_additional.setVisibility(View.GONE)
            viewHolder.customized_layers.setVisibility(View.VISIBLE)

            val size = wishList!![position].wishlistAdditionals!!.size
            var additionalname = ""
            // Example in English: the extras (Layer, Chocolate) and (Filling, Cream), as group and
            // name, give "Layer Chocolate\nFilling Cream". In Arabic the right-to-left mark is put
            // in front again on each added line.
            for(i in 0 until size) {
                if(LanguagePreferences(activity).Language().equals("En")) {
                    if(additionalname.length == 0) {
                        additionalname = wishList!![position].wishlistAdditionals!![i].groupNameEn!!+" "+wishList!![position].wishlistAdditionals!![i].additionalNameEn!!
                    }else {
                        additionalname += "\n"+wishList!![position].wishlistAdditionals!![i].groupNameEn!!+" "+wishList!![position].wishlistAdditionals!![i].additionalNameEn!!
                    }
                }else {
                    if(additionalname.length == 0) {
                        additionalname = "\u200F"+wishList!![position].wishlistAdditionals!![i].groupNameAr!!+" "+wishList!![position].wishlistAdditionals!![i].additionalNameAr!!
                    }else {
                        additionalname = "\u200F"+additionalname+"\n"+wishList!![position].wishlistAdditionals!![i].groupNameAr!!+" "+wishList!![position].wishlistAdditionals!![i].additionalNameAr!!
                    }
                }
            }
            viewHolder.customized_layers.setText(additionalname)

            // Only the first customizedOrderDetails entry is read. Each message block shows when
            // its text is non-empty and is hidden when the text is empty or the list is empty.
            if(wishList!![position].customizedOrderDetails!!.size != 0) {
                if(!wishList!![position].customizedOrderDetails!![0].msgOnCake.equals("")) {
                    viewHolder.layout_msg_on_cake.setVisibility(View.VISIBLE)
                    if(wishList!![position].customizedOrderDetails!!.size != 0) {
                        viewHolder.ed_msg_on_cake.setText(wishList!![position].customizedOrderDetails!![0].msgOnCake)
                    }
                }else {
                    viewHolder.layout_msg_on_cake.setVisibility(View.GONE)
                }

                if(!wishList!![position].customizedOrderDetails!![0].msgOnCard.equals("")) {
                    viewHolder.layout_msg_on_card.setVisibility(View.VISIBLE)
                    if(wishList!![position].customizedOrderDetails!!.size != 0) {
                        viewHolder.ed_msg_on_card.setText(wishList!![position].customizedOrderDetails!![0].msgOnCard)
                    }
                }else {
                    viewHolder.layout_msg_on_card.setVisibility(View.GONE)
                }
            }else {
                viewHolder.layout_msg_on_cake.setVisibility(View.GONE)
                viewHolder.layout_msg_on_card.setVisibility(View.GONE)
            }

            // The two flags say which photos the item allows, and both false hides the whole
            // images block. For an allowed photo, a non-empty path is loaded with IMAGE_URL in
            // front and an empty path hides its block.
            if(!wishList!![position].referencePhoto && !wishList!![position].printablePhoto) {
                viewHolder.images_layout.setVisibility(View.GONE)
            }
            if(wishList!![position].referencePhoto && !wishList!![position].printablePhoto) {
                if(wishList!![position].customizedOrderDetails!!.size != 0) {
                    if(!wishList!![position].customizedOrderDetails!![0].referenceImage.equals("")) {
                        viewHolder.images_layout.setVisibility(View.VISIBLE)
                        viewHolder.reference_layout.setVisibility(View.VISIBLE)
                        viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                        Glide.with(activity).load(Constants.IMAGE_URL+wishList!![position].customizedOrderDetails!![0].referenceImage).into(viewHolder.ref_img)
                    }else {
                        viewHolder.images_layout.setVisibility(View.GONE)
                        viewHolder.reference_layout.setVisibility(View.GONE)
                        viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                    }
                }
            }else if(!wishList!![position].referencePhoto && wishList!![position].printablePhoto) {
                if(wishList!![position].customizedOrderDetails!!.size != 0) {
                    if(!wishList!![position].customizedOrderDetails!![0].printableImage.equals("")) {
                        viewHolder.images_layout.setVisibility(View.VISIBLE)
                        viewHolder.reference_layout.setVisibility(View.GONE)
                        viewHolder.img_on_cake_layout.setVisibility(View.VISIBLE)
                        Glide.with(activity).load(Constants.IMAGE_URL+wishList!![position].customizedOrderDetails!![0].printableImage).into(viewHolder.img_on_cake)
                    }else {
                        viewHolder.images_layout.setVisibility(View.GONE)
                        viewHolder.reference_layout.setVisibility(View.GONE)
                        viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                    }
                }
            }else if(wishList!![position].referencePhoto && wishList!![position].printablePhoto) {
                // With both photos allowed, each of the four empty or non-empty combinations of
                // the two paths sets its own visibility, and images_layout is hidden only when
                // both paths are empty.
                if(wishList!![position].customizedOrderDetails!!.size != 0) {
                    if (!wishList!![position].customizedOrderDetails!![0].referenceImage.equals("") && !wishList!![position].customizedOrderDetails!![0].printableImage.equals("")) {
                        viewHolder.images_layout.setVisibility(View.VISIBLE)
                        viewHolder.reference_layout.setVisibility(View.VISIBLE)
                        viewHolder.img_on_cake_layout.setVisibility(View.VISIBLE)
                        Glide.with(activity).load(Constants.IMAGE_URL+wishList!![position].customizedOrderDetails!![0].referenceImage).into(viewHolder.ref_img)
                        Glide.with(activity).load(Constants.IMAGE_URL+wishList!![position].customizedOrderDetails!![0].printableImage).into(viewHolder.img_on_cake)
                    }else if(!wishList!![position].customizedOrderDetails!![0].referenceImage.equals("") && wishList!![position].customizedOrderDetails!![0].printableImage.equals("")) {
                        viewHolder.images_layout.setVisibility(View.VISIBLE)
                        viewHolder.reference_layout.setVisibility(View.VISIBLE)
                        viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                        Glide.with(activity).load(Constants.IMAGE_URL+wishList!![position].customizedOrderDetails!![0].referenceImage).into(viewHolder.ref_img)
                    }else if(wishList!![position].customizedOrderDetails!![0].referenceImage.equals("") && !wishList!![position].customizedOrderDetails!![0].printableImage.equals("")) {
                        viewHolder.images_layout.setVisibility(View.VISIBLE)
                        viewHolder.reference_layout.setVisibility(View.GONE)
                        viewHolder.img_on_cake_layout.setVisibility(View.VISIBLE)
                        Glide.with(activity).load(Constants.IMAGE_URL+wishList!![position].customizedOrderDetails!![0].printableImage).into(viewHolder.img_on_cake)
                    }else if(wishList!![position].customizedOrderDetails!![0].referenceImage.equals("") && wishList!![position].customizedOrderDetails!![0].printableImage.equals("")){
                        viewHolder.images_layout.setVisibility(View.GONE)
                        viewHolder.reference_layout.setVisibility(View.GONE)
                        viewHolder.img_on_cake_layout.setVisibility(View.GONE)
                    }
                }
            }



        }else {
            // Non-customised rows hide every custom view so a recycled holder does not keep them
            // from an earlier customised item.
            viewHolder.customized_layers.setVisibility(View.GONE)
            viewHolder.layout_msg_on_cake.setVisibility(View.GONE)
            viewHolder.layout_msg_on_card.setVisibility(View.GONE)
            viewHolder.images_layout.setVisibility(View.GONE)
            viewHolder.reference_layout.setVisibility(View.GONE)
            viewHolder.img_on_cake_layout.setVisibility(View.GONE)
        }



        // Hands the bound row view and its position to the inherited mItemManger, after every view
        // has been set.
        mItemManger.bind(viewHolder.itemView, position)
    }

    /**
     * Size of the wishlist; !! throws when the list is null.
     */
    override fun getItemCount(): Int {
        return wishList!!.size
    }

    /**
     * The body carries the tapped row's WishlistItemId, the action sign ("+" or "-") and the
     * fixed RequestBy value.
     */
    private fun prepareUpdatecartJson(): String {
        // A JSONException from put is only printed, so the returned string can lack fields; the
        // body is logged at info level before it is returned.
        val jsonData = JSONObject()
        try {
            // pos and action are the fields the tap handler set just before starting
            // UpdateCartApi, and pos must still be a valid index into wishList here.
            jsonData.put("WishlistItemId", wishList!![pos].wishlistItemId)
            jsonData.put("Action", action)
            jsonData.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: $jsonData")
        return jsonData.toString()
    }

    private fun prepareRemovecartJson():String {
        // The remove body holds only OrderId, taken from the order_id field; pos is not used.
        val jsonData = JSONObject()
        try {
            jsonData.put("OrderId", order_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUpdatecartJson: $jsonData")
        return jsonData.toString()
    }

    /**
     * Rebuilds the extras line with every entry, with no two-entry cap and no "+N" count, from the
     * row's own data; the passed preview string is not read. The grinder comes first, then either
     * the box's sub items or the extras, joined with ", " in English and with " ," after the
     * right-to-left mark in Arabic. The full text stays until the row is bound again.
     */
    fun additionalNameExpand(additional_name1: String, position: Int, viewHolder : SimpleViewHolder ) {

        var additional_name = ""

        // The grinder keeps quantity 1, as in onBindViewHolder, and grinder_layout stays hidden.
        if(wishList!![position].grinderNameEn.equals("")) {
            viewHolder.grinder_layout.setVisibility(View.GONE)
        }else {
            viewHolder.grinder_layout.setVisibility(View.GONE)
            if(LanguagePreferences(activity).Language().equals("En")) {
                additional_name = wishList!![position].grinderNameEn+" X "+ 1
            }else {
                additional_name = 1.toString()+" X "+wishList!![position].grinderNameAr
            }
        }

        if(wishList!![position].isBox) {
            if(wishList!![position].subItems!!.size != 0) {
                val size = wishList!![position].subItems!!.size
                // Example in English: grinder G and sub items A X 1, B X 2 and C X 1 give "G X 1,
                // A X 1, B X 2, C X 1".
                for(i in 0 until size) {
                    if (LanguagePreferences(context).Language().equals("En")) {
                        if (additional_name.equals("")) {
                            additional_name = wishList!![position].subItems!![i].nameEn + " X " + wishList!![position].subItems!![i].quantity
                        } else {
                            additional_name += ", " + wishList!![position].subItems!![i].nameEn + " X " + wishList!![position].subItems!![i].quantity
                        }
                    } else {
                        if (additional_name.equals("")) {
                            additional_name = "\u200F"+wishList!![position].subItems!![i].quantity + " X " + wishList!![position].subItems!![i].nameAr
                        } else {
                            additional_name = "\u200F"+additional_name + " ," + wishList!![position].subItems!![i].quantity + " X " + wishList!![position].subItems!![i].nameAr
                        }
                    }
                }
                viewHolder.additional_list.setText(additional_name)
                viewHolder.additional_list.setVisibility(View.VISIBLE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }else {
                viewHolder.additional_list.setText("")
                viewHolder.additional_list.setVisibility(View.GONE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }
        }else {
            if(wishList!![position].wishlistAdditionals != null && wishList!![position].wishlistAdditionals!!.size != 0) {
                if (LanguagePreferences(context).Language().equals("En")) {
                    if(wishList!![position].wishlistAdditionals!!.size == 1)
                        viewHolder.txt_additional.setText(""+ context.resources.getString(R.string.additional));
                    else
                        viewHolder.txt_additional.setText(""+ context.resources.getString(R.string.additionals));

                } else {
                    if(wishList!![position].wishlistAdditionals!!.size == 1)
                        viewHolder.txt_additional.setText(""+ context.resources.getString(R.string.additional_ar));
                    else
                        viewHolder.txt_additional.setText(""+ context.resources.getString(R.string.additionals_ar));
                }
                val size = wishList!![position].wishlistAdditionals!!.size
                for(i in 0 until size) {
                    if (LanguagePreferences(context).Language().equals("En")) {
                        if (additional_name.equals("")) {
                            additional_name = wishList!![position].wishlistAdditionals!![i].additionalNameEn + " X " + wishList!![position].wishlistAdditionals!![i].qty
                        } else {
                            additional_name += ", " + wishList!![position].wishlistAdditionals!![i].additionalNameEn + " X " + wishList!![position].wishlistAdditionals!![i].qty
                        }
                    } else {
                        if(additional_name.equals("")) {
                            additional_name = "\u200F"+wishList!![position].wishlistAdditionals!![i].qty + " X " + wishList!![position].wishlistAdditionals!![i].additionalNameAr
                        }else {
                            additional_name = "\u200F"+additional_name + " ," + wishList!![position].wishlistAdditionals!![i].qty + " X " + wishList!![position].wishlistAdditionals!![i].additionalNameAr
                        }
                    }
                }
                viewHolder.additional_list.setText(additional_name)
                viewHolder.additional_list.setVisibility(View.VISIBLE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }else {
                viewHolder.additional_list.setText("")
                viewHolder.additional_list.setVisibility(View.GONE)
                viewHolder.txt_additional.setVisibility(View.GONE)
            }
        }
        // As in onBindViewHolder, this last block sets the final text and visibility from
        // additional_name alone, whatever the branches above set.
        if(!additional_name.equals("")) {
            viewHolder.additional_list.setText(additional_name)
            viewHolder.additional_list.setVisibility(View.VISIBLE)
            viewHolder.txt_additional.setVisibility(View.GONE)
        }else {
            viewHolder.additional_list.setText("")
            viewHolder.additional_list.setVisibility(View.GONE)
            viewHolder.txt_additional.setVisibility(View.GONE)
        }
    }


    /**
     * Remove request as an AsyncTask. execute() calls onPreExecute on the calling thread, so the
     * body is fixed from order_id at tap time. doInBackground only builds the Retrofit service and
     * enqueues the call, then returns null, and no onPostExecute is defined.
     */
    private inner class RemoveCartApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRemovecartJson()
        }
        override fun doInBackground(vararg params: String?): String? {
            // A new service is created on each request; getClient()!! throws if the client is
            // null.
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            var call: Call<LoadCartList?>? = null
            // The JSON string is sent as an application/json request body, and call!! below throws
            // if the call is null.
            call = apiService?.getRemoveCart(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))


            // enqueue already runs the call asynchronously, so doInBackground returns at once.
            // A reply has CartActivity fetch the wishlist again; a failure is told to the user.
            call!!.enqueue(
                object : Callback<LoadCartList?> {
                    // The wishlist reloads only after a successful HTTP status with a CartActivity
                    // context; an unsuccessful status gives neither a reload nor a message.
                    // Retrofit on Android delivers these callbacks on the main thread, which lets
                    // the Toast in onFailure show.
                    override fun onResponse(call: Call<LoadCartList?>, response: Response<LoadCartList?>) {
                        if (response.isSuccessful && context is CartActivity) (context as CartActivity).WishlistApi().execute()
                    }
                    override fun onFailure(call: Call<LoadCartList?>, t: Throwable) {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show() else Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            )
            return null
        }
    }

    /**
     * Quantity change request with the same structure as RemoveCartApi; onPreExecute takes the
     * body from action and pos.
     */
    private inner class UpdateCartApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareUpdatecartJson();
        }
        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            var call: Call<LoadCartList?>? = null
            // Sent as an application/json request body; call!! below throws if the call is null.
            call = apiService?.getUpdateCart(inputStr!!.toRequestBody("application/json".toMediaTypeOrNull()))


            // A reply has CartActivity fetch the wishlist again, so item_qty shows the new
            // quantity; a failure is told to the user.
            call!!.enqueue(
                object : Callback<LoadCartList?> {
                    // As in RemoveCartApi, an unsuccessful status or a host other than
                    // CartActivity leaves the row showing the old quantity, because nothing else
                    // in this class updates item_qty.
                    override fun onResponse(call: Call<LoadCartList?>, response: Response<LoadCartList?>) {
                        if (response.isSuccessful && context is CartActivity) (context as CartActivity).WishlistApi().execute()
                    }
                    override fun onFailure(call: Call<LoadCartList?>, t: Throwable) {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) Toast.makeText(context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show() else Toast.makeText(context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            )
            return null
        }
    }

    /**
     * Runs after the constructor properties are set, so context is ready when the inflater is
     * looked up.
     */
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

}
