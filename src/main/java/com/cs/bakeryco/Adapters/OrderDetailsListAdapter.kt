/*
 * Shows the items of one order as rows of a RecyclerView, with English or Arabic layouts and text
 * chosen through LanguagePreferences. onCreateViewHolder inflates the row layout, and
 * SimpleViewHolder looks up every child view once. onBindViewHolder then reads
 * orderDetailsItemList[position] and sets text, colours, rating icons, Glide images and the
 * visibility of each optional section. Tapping the rating card opens a CustomItemRatingDialog
 * anchored to that card. After each bind the row is handed to mItemManger, which comes from the
 * RecyclerSwipeAdapter base class.
 */
package com.cs.bakeryco.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Dialogs.CustomItemRatingDialog
import com.cs.bakeryco.Models.OrderDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout
import com.cs.bakeryco.SwipeAnimateLayout.adapters.RecyclerSwipeAdapter
import com.cs.bakeryco.Utils.LanguagePreferences
import com.xujiaji.happybubble.Auto

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Every access to orderDetailsItemList uses !!, so the list must be set before the RecyclerView
 * asks for a count or binds a row. context supplies most resources and string lookups. activity
 * supplies the language check in some branches, the rating dialog and the Glide loads for
 * customisation photos. orderStatus is compared exactly with "Close" to decide whether the rating
 * card is shown.
 */
class OrderDetailsListAdapter(var context: Context, var order_id: String, var orderDetailsItemList: ArrayList<OrderDetailsList.ItemsEntity>?,
                              var orderStatus: String, var allowRating: Boolean, var activity: Activity) : RecyclerSwipeAdapter<OrderDetailsListAdapter.SimpleViewHolder>() {
    var pos = 0
    lateinit var action: String
    var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Assigned only inside the rating card's click handler, and each click replaces the previous
     * dialog. Reading it before the first click throws UninitializedPropertyAccessException.
     */
    lateinit var customItemRatingDialog: CustomItemRatingDialog
    /**
     * Picks the row layout by language: a preference equal to "En" in any letter case gives
     * order_details_item_list, and anything else gives order_details_item_list_ar. Both layouts
     * must contain every id that SimpleViewHolder looks up, with matching view types. viewType is
     * not consulted, so all rows use one layout for a given language.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view: View
        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.order_details_item_list, parent, false)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.order_details_item_list_ar, parent, false)
        }
        return SimpleViewHolder(view)
    }

    /**
     * Fills one row in a fixed order: row setup, background, comment, rating, click handlers, name
     * and image, prices, discount, points, the sub-item or add-on list, the customisation details,
     * and finally mItemManger. Later steps can override earlier ones; for example, the
     * customisation step hides additional_list even after the list step made it visible.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: SimpleViewHolder, position: Int) {
        // A new formatter is built on each bind with the US locale, so numbers always use a comma
        // for grouping and a point for decimals, whatever the device locale. DecimalFormat takes
        // its grouping size from the last group of the pattern, three digits here, and always
        // prints two decimals: 1234.5 becomes "1,234.50".
        val format = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        format.applyPattern("##,##,##0.00")
        viewHolder.swipeLayout.showMode = SwipeLayout.ShowMode.LayDown
        viewHolder.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onClose(layout: SwipeLayout) {
            }

            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
            }

            override fun onStartOpen(layout: SwipeLayout) {
            }

            override fun onOpen(layout: SwipeLayout) {
            }

            override fun onStartClose(layout: SwipeLayout) {
            }

            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
            }
        })
        // The shared row layout carries add, delete, edit and quantity controls. Here swipe is
        // turned off, add_layout and count_layout are hidden and total_item_price is shown, so a
        // row only displays the ordered item.
        viewHolder.swipeLayout.isSwipeEnabled = false
        viewHolder.add_layout.visibility = View.GONE
        viewHolder.count_layout.visibility = View.GONE
        viewHolder.total_item_price.visibility = View.VISIBLE
        // Only English rows get total_item_price pinned to the parent's right edge. This needs its
        // layout params to be RelativeLayout.LayoutParams, or the cast throws ClassCastException.
        // Arabic rows keep the alignment set in their layout resource.
        if (LanguagePreferences(context).Language() == "En") {
            val params: RelativeLayout.LayoutParams = viewHolder.total_item_price.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            viewHolder.total_item_price.layoutParams = params
        }

        // Alternates the row background by position parity: odd positions get the colour parsed
        // from the literal, and even positions get R.color.white. Both branches set the same text
        // colours on every bind, so a recycled row is always repainted.
        if (position % 2 == 1) {
            viewHolder.layout_confirm_list.setBackgroundColor(Color.parseColor("#50FFFFFF"))
            viewHolder.item_name.setTextColor(context.resources.getColor(R.color.textColor))
            viewHolder.item_qty.setTextColor(context.resources.getColor(R.color.textColor))
            viewHolder.weight.setTextColor(context.resources.getColor(R.color.textColor))
            viewHolder.additional_list.setTextColor(context.resources.getColor(R.color.textColor))
        } else {
            viewHolder.layout_confirm_list.setBackgroundColor(context.resources.getColor(R.color.white))
            viewHolder.item_name.setTextColor(context.resources.getColor(R.color.textColor))
            viewHolder.item_qty.setTextColor(context.resources.getColor(R.color.textColor))
            viewHolder.weight.setTextColor(context.resources.getColor(R.color.textColor))
            viewHolder.additional_list.setTextColor(context.resources.getColor(R.color.textColor))
        }

        // An empty comments string hides the note. Otherwise the note is shown as the localised
        // note label, a space and the comment; for example, comments "No sugar" gives the label
        // followed by " No sugar".
        if (orderDetailsItemList!!.get(position).comments == "") {
            viewHolder.item_comment.visibility = View.GONE
        } else {
            viewHolder.item_comment.visibility = View.VISIBLE
            if (LanguagePreferences(activity).Language() == "En") {
                viewHolder.item_comment.setText(context.resources.getString(R.string.note) + " " + orderDetailsItemList!!.get(position).comments)
            } else {
                viewHolder.item_comment.setText(context.resources.getString(R.string.note_ar) + " " + orderDetailsItemList!!.get(position).comments)
            }
        }

        // The rating card appears only when orderStatus equals "Close" exactly. The rating text
        // and icon below are still set for every row, so a recycled card is current whenever it is
        // shown.
        if (orderStatus == "Close") {
            viewHolder.item_rating_card.visibility = View.VISIBLE
        } else {
            viewHolder.item_rating_card.visibility = View.GONE
        }

        // A ratingValue of 0 gives a white card, the bare rate label and unselected_rate. Any
        // other value tints the card and appends the number to the label. Values 1 to 5 pick
        // item_rate1 to item_rate5, and any value outside 1 to 5 falls back to unselected_rate;
        // for example, 3 gives the label plus " 3" with item_rate3. English puts the icon in the
        // right slot of setCompoundDrawablesWithIntrinsicBounds, and Arabic puts it in the left
        // slot.
        if (orderDetailsItemList!!.get(position).ratingValue == 0) {
            viewHolder.item_rating_card.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            if (LanguagePreferences(context).Language() == "En") {
                viewHolder.item_rating.text = "" + context.resources.getString(R.string.rate)
                viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unselected_rate, 0)
            } else {
                viewHolder.item_rating.text = "" + context.resources.getString(R.string.rate_ar)
                viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected_rate, 0, 0, 0)
            }
        } else {
            viewHolder.item_rating_card.setCardBackgroundColor(Color.parseColor("#C0EAF5"))

            if (LanguagePreferences(context).Language() == "En") {
                viewHolder.item_rating.text = context.resources.getString(R.string.rate) + " " + orderDetailsItemList!!.get(position).ratingValue
                if (orderDetailsItemList!!.get(position).ratingValue == 1) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate1, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 2) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate2, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 3) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate3, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 4) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate4, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 5) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_rate5, 0)
                } else {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unselected_rate, 0)
                }
            } else {
                viewHolder.item_rating.text = context.resources.getString(R.string.rate_ar) + " " + orderDetailsItemList!!.get(position).ratingValue
                if (orderDetailsItemList!!.get(position).ratingValue == 1) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate1, 0, 0, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 2) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate2, 0, 0, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 3) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate3, 0, 0, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 4) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate4, 0, 0, 0)
                } else if (orderDetailsItemList!!.get(position).ratingValue == 5) {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_rate5, 0, 0, 0)
                } else {
                    viewHolder.item_rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected_rate, 0, 0, 0)
                }
            }
        }

        // An already rated item can only be rated again when the item allows it
        viewHolder.item_rating_card.setOnClickListener(View.OnClickListener {
            if (orderDetailsItemList!!.get(position).ratingValue == 0 || orderDetailsItemList!!.get(position).allowRating) {
                // The dialog receives the whole list and the position captured when this row was
                // bound. setClickedView anchors the bubble to the tapped card, and
                // autoPosition(Auto.AROUND) lets the happybubble library place it around that
                // anchor. The chained result is cast to CustomItemRatingDialog and stored in
                // customItemRatingDialog before show().
                customItemRatingDialog = CustomItemRatingDialog(context, position, orderDetailsItemList!!, "ItemRating", "", 0, activity).setClickedView(viewHolder.item_rating_card).autoPosition(Auto.AROUND) as CustomItemRatingDialog
                customItemRatingDialog.show()
            }
        })

        // These three handlers are empty. Setting a listener still makes each view clickable, so
        // taps on them are consumed by that view and do nothing.
        viewHolder.layout_confirm_list.setOnClickListener(View.OnClickListener {

        })

        viewHolder.layout_delete.setOnClickListener(View.OnClickListener {

        })

        viewHolder.edit_layout.setOnClickListener(View.OnClickListener {

        })

        // Only itemType "Regular" shows the bare name. Any other type appends itself in
        // parentheses, using itemType for English and itemTypeAr for Arabic; for example, name
        // "Croissant" with type "Box" becomes "Croissant (Box)".
        if (orderDetailsItemList!!.get(position).itemType == "Regular") {
            if (LanguagePreferences(context).Language() == "En") {
                viewHolder.item_name.text = orderDetailsItemList!!.get(position).itemNameEn
            } else {
                viewHolder.item_name.text = orderDetailsItemList!!.get(position).itemNameAr
            }
        } else {
            if (LanguagePreferences(context).Language() == "En") {
                viewHolder.item_name.text = orderDetailsItemList!!.get(position).itemNameEn + " (" + orderDetailsItemList!!.get(position).itemType + ")"
            } else {
                viewHolder.item_name.text = orderDetailsItemList!!.get(position).itemNameAr + " (" + orderDetailsItemList!!.get(position).itemTypeAr + ")"
            }
        }

        // The item's image path is appended to Constants.IMAGE_URL, and Glide loads the result
        // into item_img. into() also cancels any earlier load that a recycled row had pending for
        // that view.
        Glide.with(context).load(Constants.IMAGE_URL + orderDetailsItemList!!.get(position).itemImage).into(viewHolder.item_img)

        val total_price = orderDetailsItemList!!.get(position).totalPrice
        val item_subTotal = orderDetailsItemList!!.get(position).itemSubTotal
        viewHolder.total_item_price.text = format.format(Constants.convertToArabic(total_price.toString())!!.toDouble())
        viewHolder.item_price.text = orderDetailsItemList!!.get(position).quantity.toString() + " X " + format.format(Constants.convertToArabic(item_subTotal.toString())!!.toDouble())
        viewHolder.item_price.setTextColor(context.resources.getColor(R.color.textColor))

        // The style is reset to NORMAL on each bind. A flatDiscount of exactly 0.0 hides the
        // message. Any other value shows the saved amount, the riyal label, the "with" string and
        // promoCode, with the English and Arabic strings ordered differently around the amount and
        // the "~" mark.
        viewHolder.flat_discount_message.setTypeface(viewHolder.flat_discount_message.typeface, Typeface.NORMAL)
        if (orderDetailsItemList!!.get(position).flatDiscount == 0.0) {
            viewHolder.flat_discount_message.visibility = View.GONE
        } else {
            viewHolder.flat_discount_message.visibility = View.VISIBLE
            if (LanguagePreferences(activity).Language() == "En") {
                viewHolder.flat_discount_message.text = activity.resources.getString(R.string.you_save) + " ~" + activity.resources.getString(R.string.riyal_space_cart_u_save) + format.format(Constants.convertToArabic(orderDetailsItemList!!.get(position).flatDiscount.toString())!!.toDouble()) + " " + activity.resources.getString(R.string.sar_with) + " " + orderDetailsItemList!!.get(position).promoCode
            } else {
                viewHolder.flat_discount_message.text = activity.resources.getString(R.string.you_save_ar) + " " + format.format(Constants.convertToArabic(orderDetailsItemList!!.get(position).flatDiscount.toString())!!.toDouble()) + activity.resources.getString(R.string.riyal_space_cart_u_save) + "~ " + activity.resources.getString(R.string.sar_with_ar) + " " + orderDetailsItemList!!.get(position).promoCode
            }
        }

        // A non-zero consumedPoints shows two views. message becomes bold and coloured, with the
        // count between two localised strings. consumed_points shows "- ", the count and the point
        // label, so 50 gives "- 50 " followed by the point string. Zero hides both views.
        if (orderDetailsItemList!!.get(position).consumedPoints != 0) {
            viewHolder.message.setTypeface(viewHolder.message.typeface, Typeface.BOLD)
            viewHolder.message.visibility = View.VISIBLE
            viewHolder.message.setTextColor(Color.parseColor("#228AC0"))
            if (LanguagePreferences(context).Language() == "En") {
                viewHolder.message.text = context.resources.getString(R.string.its_on_us) + " " + orderDetailsItemList!!.get(position).consumedPoints.toString() + " " + context.resources.getString(R.string.points_reward_applied)
            } else {
                viewHolder.message.text = context.resources.getString(R.string.its_on_us_ar) + " " + orderDetailsItemList!!.get(position).consumedPoints.toString() + " " + context.resources.getString(R.string.points_reward_applied_ar)
            }
            viewHolder.consumed_points.visibility = View.VISIBLE
            if (LanguagePreferences(context).Language() == "En") {
                viewHolder.consumed_points.text = "- " + orderDetailsItemList!!.get(position).consumedPoints + " " + context.resources.getString(R.string.point)
            } else {
                viewHolder.consumed_points.text = "- " + orderDetailsItemList!!.get(position).consumedPoints + " " + context.resources.getString(R.string.point_ar)
            }
        } else {
            viewHolder.message.visibility = View.GONE
            viewHolder.consumed_points.visibility = View.GONE
        }

        // sub_item_list starts from the grinder choice, if any, and sub-items or add-ons are
        // appended after it. A non-empty grinderNameEn seeds it as "name X 1" in English or "1 X
        // name" in Arabic. grinder_layout is set GONE in both branches, so the grinder appears
        // only as part of additional_list.
        viewHolder.item_qty.text = orderDetailsItemList!!.get(position).quantity.toString()
        var sub_item_list = ""
        if (orderDetailsItemList!!.get(position).grinderNameEn == "") {
            viewHolder.grinder_layout.visibility = View.GONE
            sub_item_list = ""
        } else {
            viewHolder.grinder_layout.visibility = View.GONE
            if (LanguagePreferences(activity).Language() == "En") {
                sub_item_list = orderDetailsItemList!!.get(position).grinderNameEn + " X 1"
            } else {
                sub_item_list = "1 X " + orderDetailsItemList!!.get(position).grinderNameAr
            }
        }

        // Arabic lists are prefixed with a right-to-left mark
        if (orderDetailsItemList!!.get(position).isBox) {
            // Box items list subItems, which must be non-null here. txt_additional receives the
            // localised sub-items heading whatever the count, but it is set GONE after the loop,
            // so the list shows without a heading.
            if (orderDetailsItemList!!.get(position).subItems!!.size != 0) {
                if (LanguagePreferences(context).Language() == "En") {
                    if (orderDetailsItemList!!.get(position).subItems!!.size == 1) {
                        viewHolder.txt_additional.text = "" + context.resources.getString(R.string.sub_items)
                    } else {
                        viewHolder.txt_additional.text = "" + context.resources.getString(R.string.sub_items)
                    }
                } else {
                    if (orderDetailsItemList!!.get(position).subItems!!.size == 1) {
                        viewHolder.txt_additional.text = "" + context.resources.getString(R.string.sub_items_ar)
                    } else {
                        viewHolder.txt_additional.text = "" + context.resources.getString(R.string.sub_items_ar)
                    }
                }
                // English entries read "name X qty" and are joined with ", ". Arabic entries read
                // "qty X name" and are joined with " ,". Both continue after any grinder text:
                // grinder "Fine" followed by sub-items A with quantity 2 and B with quantity 1
                // gives "Fine X 1, A X 2, B X 1".
                for (i in orderDetailsItemList!!.get(position).subItems!!.indices) {
                    if (LanguagePreferences(context).Language() == "En") {
                        if (sub_item_list == "") {
                            sub_item_list = orderDetailsItemList!!.get(position).subItems!!.get(i).nameEn + " X " + orderDetailsItemList!!.get(position).subItems!!.get(i).quantity
                        } else {
                            sub_item_list = sub_item_list + ", " + orderDetailsItemList!!.get(position).subItems!!.get(i).nameEn + " X " + orderDetailsItemList!!.get(position).subItems!!.get(i).quantity
                        }
                    } else {
                        if (sub_item_list == "") {
                            sub_item_list = "\u200F" + orderDetailsItemList!!.get(position).subItems!!.get(i).quantity + " X " + orderDetailsItemList!!.get(position).subItems!!.get(i).nameAr
                        } else {
                            sub_item_list = "\u200F" + sub_item_list + " ," + orderDetailsItemList!!.get(position).subItems!!.get(i).quantity + " X " + orderDetailsItemList!!.get(position).subItems!!.get(i).nameAr
                        }
                    }
                }
                viewHolder.additional_list.setText(sub_item_list)
                viewHolder.additional_list.visibility = View.VISIBLE
                viewHolder.txt_additional.visibility = View.GONE
            } else {
                // An empty subItems list still shows the grinder text if there was one. With
                // neither, the text is cleared and the view hidden, so a recycled row shows
                // nothing stale.
                if (sub_item_list != "") {
                    viewHolder.additional_list.setText(sub_item_list)
                    viewHolder.additional_list.visibility = View.VISIBLE
                    viewHolder.txt_additional.visibility = View.GONE
                } else {
                    viewHolder.additional_list.setText("")
                    viewHolder.additional_list.visibility = View.GONE
                    viewHolder.txt_additional.visibility = View.GONE
                }
            }
        } else {
            // Non-box items take their entries from additionals, which may be null. The null,
            // empty and filled cases are handled separately. The filled case uses the same joining
            // rules as the box branch, with additionalEn or additionalAr as the names.
            if (orderDetailsItemList!!.get(position).additionals != null) {
                if (orderDetailsItemList!!.get(position).additionals!!.size != 0) {
                    for (i in orderDetailsItemList!!.get(position).additionals!!.indices) {
                        if (LanguagePreferences(context).Language() == "En") {
                            if (sub_item_list == "") {
                                sub_item_list = orderDetailsItemList!!.get(position).additionals!!.get(i).additionalEn + " X " + orderDetailsItemList!!.get(position).additionals!!.get(i).quantity
                            } else {
                                sub_item_list = sub_item_list + ", " + orderDetailsItemList!!.get(position).additionals!!.get(i).additionalEn + " X " + orderDetailsItemList!!.get(position).additionals!!.get(i).quantity
                            }
                        } else {
                            if (sub_item_list == "") {
                                sub_item_list = "\u200F" + orderDetailsItemList!!.get(position).additionals!!.get(i).quantity + " X " + orderDetailsItemList!!.get(position).additionals!!.get(i).additionalAr
                            } else {
                                sub_item_list = "\u200F" + sub_item_list + " ," + orderDetailsItemList!!.get(position).additionals!!.get(i).quantity + " X " + orderDetailsItemList!!.get(position).additionals!!.get(i).additionalAr
                            }
                        }
                    }
                    viewHolder.additional_list.visibility = View.VISIBLE
                    viewHolder.additional_list.setText(sub_item_list)
                    viewHolder.txt_additional.visibility = View.GONE
                } else {
                    if (sub_item_list != "") {
                        viewHolder.additional_list.setText(sub_item_list)
                        viewHolder.additional_list.visibility = View.VISIBLE
                        viewHolder.txt_additional.visibility = View.GONE
                    } else {
                        viewHolder.additional_list.setText("")
                        viewHolder.additional_list.visibility = View.GONE
                        viewHolder.txt_additional.visibility = View.GONE
                    }
                }
            } else {
                // Without additionals, only the grinder text is shown, if there is any; otherwise
                // the list is cleared and hidden.
                if (sub_item_list != "") {
                    viewHolder.additional_list.setText(sub_item_list)
                    viewHolder.additional_list.visibility = View.VISIBLE
                    viewHolder.txt_additional.visibility = View.GONE
                } else {
                    viewHolder.additional_list.setText("")
                    viewHolder.additional_list.visibility = View.GONE
                    viewHolder.txt_additional.visibility = View.GONE
                }
            }
        }

        // Customised items replace the comma list with customized_layers, one line per entry in
        // additionals, each reading group name, a space, then the additional name, for example
        // "Layer 1 Vanilla\nLayer 2 Chocolate". additionals, every group name and every additional
        // name must be non-null here, because each is dereferenced with !!.
        if (orderDetailsItemList!!.get(position).isCustomised) {
            viewHolder.additional_list.visibility = View.GONE
            viewHolder.txt_additional.visibility = View.GONE
            viewHolder.customized_layers.visibility = View.VISIBLE
            var layers_list = ""
            for (i in orderDetailsItemList!!.get(position).additionals!!.indices) {
                if (LanguagePreferences(activity).Language() == "En") {
                    if (layers_list.length == 0) {
                        layers_list = orderDetailsItemList!!.get(position).additionals!!.get(i).groupNameEn!! + " " + orderDetailsItemList!!.get(position).additionals!!.get(i).additionalEn!!
                    } else {
                        layers_list = layers_list + "\n" + orderDetailsItemList!!.get(position).additionals!!.get(i).groupNameEn!! + " " + orderDetailsItemList!!.get(position).additionals!!.get(i).additionalEn!!
                    }
                } else {
                    if (layers_list.length == 0) {
                        layers_list = "\u200F" + orderDetailsItemList!!.get(position).additionals!!.get(i).groupNameAr!! + " " + orderDetailsItemList!!.get(position).additionals!!.get(i).additionalAr!!
                    } else {
                        layers_list = "\u200F" + layers_list + "\n" + orderDetailsItemList!!.get(position).additionals!!.get(i).groupNameAr!! + " " + orderDetailsItemList!!.get(position).additionals!!.get(i).additionalAr!!
                    }
                }
            }
            viewHolder.customized_layers.text = layers_list

            // The message fields are filled from the first customizedOrderDetails entry only. That
            // list must be non-null whenever msgOnProduct or msgOnGreetings is true. When the list
            // is empty, the layout is shown without setting any text.
            if (orderDetailsItemList!!.get(position).msgOnProduct) {
                viewHolder.layout_msg_on_cake.visibility = View.VISIBLE
                if (orderDetailsItemList!!.get(position).customizedOrderDetails!!.size != 0) {
                    viewHolder.ed_msg_on_cake.setText(orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).msgOnCake)
                }
            } else {
                viewHolder.layout_msg_on_cake.visibility = View.GONE
            }

            if (orderDetailsItemList!!.get(position).msgOnGreetings) {
                viewHolder.layout_msg_on_card.visibility = View.VISIBLE
                if (orderDetailsItemList!!.get(position).customizedOrderDetails!!.size != 0) {
                    viewHolder.ed_msg_on_card.setText(orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).msgOnCard)
                }
            } else {
                viewHolder.layout_msg_on_card.visibility = View.GONE
            }

            // The photo sections follow the two flags: referencePhoto alone can show ref_img,
            // printablePhoto alone can show img_on_cake, and both together show whichever images
            // are non-empty. An image string of "" keeps its section hidden. All paths come from
            // the first customizedOrderDetails entry, and when that list is empty these branches
            // change no visibility.
            if ((orderDetailsItemList!!.get(position).referencePhoto) || (orderDetailsItemList!!.get(position).printablePhoto)) {
                if ((orderDetailsItemList!!.get(position).referencePhoto) && (!orderDetailsItemList!!.get(position).printablePhoto)) {
                    if (orderDetailsItemList!!.get(position).customizedOrderDetails!!.size != 0) {
                        if (orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).referenceImage != "") {
                            viewHolder.images_layout.visibility = View.VISIBLE
                            viewHolder.reference_layout.visibility = View.VISIBLE
                            viewHolder.img_on_cake_layout.visibility = View.GONE
                            Glide.with(activity).load(Constants.IMAGE_URL + orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).referenceImage).into(viewHolder.ref_img)
                        } else {
                            viewHolder.images_layout.visibility = View.GONE
                            viewHolder.reference_layout.visibility = View.GONE
                            viewHolder.img_on_cake_layout.visibility = View.GONE
                        }
                    }
                } else if ((!orderDetailsItemList!!.get(position).referencePhoto) && (orderDetailsItemList!!.get(position).printablePhoto)) {
                    if (orderDetailsItemList!!.get(position).customizedOrderDetails!!.size != 0) {
                        if (orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).printableImage != "") {
                            viewHolder.images_layout.visibility = View.VISIBLE
                            viewHolder.reference_layout.visibility = View.GONE
                            viewHolder.img_on_cake_layout.visibility = View.VISIBLE
                            Glide.with(activity).load(Constants.IMAGE_URL + orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).printableImage).into(viewHolder.img_on_cake)
                        } else {
                            viewHolder.images_layout.visibility = View.GONE
                            viewHolder.reference_layout.visibility = View.GONE
                            viewHolder.img_on_cake_layout.visibility = View.GONE
                        }
                    }
                } else if ((orderDetailsItemList!!.get(position).referencePhoto) && (orderDetailsItemList!!.get(position).printablePhoto)) {
                    if (orderDetailsItemList!!.get(position).customizedOrderDetails!!.size != 0) {
                        // With both flags set, all four combinations of empty and non-empty
                        // referenceImage and printableImage are checked. For example, reference
                        // "a.jpg" with printable "" shows only reference_layout and loads only
                        // ref_img. Both empty hides images_layout as well.
                        if ((orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).referenceImage != "") && (orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).printableImage != "")) {
                            viewHolder.images_layout.visibility = View.VISIBLE
                            viewHolder.reference_layout.visibility = View.VISIBLE
                            viewHolder.img_on_cake_layout.visibility = View.VISIBLE
                            Glide.with(activity).load(Constants.IMAGE_URL + orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).referenceImage).into(viewHolder.ref_img)
                            Glide.with(activity).load(Constants.IMAGE_URL + orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).printableImage).into(viewHolder.img_on_cake)
                        } else {
                            if ((orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).referenceImage != "") && (orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).printableImage == "")) {
                                viewHolder.images_layout.visibility = View.VISIBLE
                                viewHolder.reference_layout.visibility = View.VISIBLE
                                viewHolder.img_on_cake_layout.visibility = View.GONE
                                Glide.with(activity).load(Constants.IMAGE_URL + orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).referenceImage).into(viewHolder.ref_img)
                            } else if ((orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).referenceImage == "") && (orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).printableImage != "")) {
                                viewHolder.images_layout.visibility = View.VISIBLE
                                viewHolder.reference_layout.visibility = View.GONE
                                viewHolder.img_on_cake_layout.visibility = View.VISIBLE
                                Glide.with(activity).load(Constants.IMAGE_URL + orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).printableImage).into(viewHolder.img_on_cake)
                            } else if ((orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).referenceImage == "") && (orderDetailsItemList!!.get(position).customizedOrderDetails!!.get(0).printableImage == "")) {
                                viewHolder.images_layout.visibility = View.GONE
                                viewHolder.reference_layout.visibility = View.GONE
                                viewHolder.img_on_cake_layout.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                // With neither flag set, only images_layout is hidden; reference_layout and
                // img_on_cake_layout keep their last visibility inside the hidden parent.
                viewHolder.images_layout.visibility = View.GONE
            }
        } else {
            // Non-customised rows hide every customisation view, so a recycled row that last
            // showed a customised item does not carry its layers, messages or photos over.
            viewHolder.customized_layers.visibility = View.GONE
            viewHolder.layout_msg_on_cake.visibility = View.GONE
            viewHolder.layout_msg_on_card.visibility = View.GONE
            viewHolder.images_layout.visibility = View.GONE
            viewHolder.reference_layout.visibility = View.GONE
            viewHolder.img_on_cake_layout.visibility = View.GONE
        }

        // Runs last, after every view is set, passing the bound row and its position to
        // mItemManger, which is inherited from RecyclerSwipeAdapter.
        mItemManger.bind(viewHolder.itemView, position)
    }

    /**
     * Returns the number of items; the !! throws if the list is null when the RecyclerView asks.
     */
    override fun getItemCount(): Int {
        return orderDetailsItemList!!.size
    }

    /**
     * Returns R.id.swipe for every position, the same id that SimpleViewHolder uses to find
     * swipeLayout, so both refer to the same view in each row.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * Looks up every child view once when the row is created, so each bind only sets values. Each
     * findViewById result is cast to a non-null view type. If a layout lacks one of these ids, or
     * uses a different view class for it, constructing the holder throws.
     */
    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipe) as SwipeLayout
        var edit_layout: LinearLayout = itemView.findViewById(R.id.edit_layout) as LinearLayout
        var layout_delete: LinearLayout = itemView.findViewById(R.id.layout_delete) as LinearLayout
        var add_layout: LinearLayout = itemView.findViewById(R.id.add_layout) as LinearLayout
        var layout_confirm_list: LinearLayout = itemView.findViewById(R.id.layout_confirm_list) as LinearLayout
        var grinder_layout: LinearLayout = itemView.findViewById(R.id.grinder_layout) as LinearLayout
        var item_rating_bg_layout: LinearLayout = itemView.findViewById(R.id.item_rating_bg_layout) as LinearLayout
        var item_name: TextView = itemView.findViewById(R.id.item_name) as TextView
        var item_img: ImageView = itemView.findViewById(R.id.item_img) as ImageView
        var item_price: TextView = itemView.findViewById(R.id.item_price) as TextView
        var grinder_name: TextView = itemView.findViewById(R.id.grinder_name) as TextView
        var img_plus: ImageView = itemView.findViewById(R.id.img_plus) as ImageView
        var img_mins: ImageView = itemView.findViewById(R.id.img_mins) as ImageView
        var item_qty: TextView = itemView.findViewById(R.id.txt_qty) as TextView
        var total_item_price: TextView = itemView.findViewById(R.id.total_item_price) as TextView
        var txt_additional: TextView = itemView.findViewById(R.id.txt_additional) as TextView
        var additional_list: TextView = itemView.findViewById(R.id.additional_list) as TextView
        var weight: TextView = itemView.findViewById(R.id.qty) as TextView
        var flat_discount_message: TextView = itemView.findViewById(R.id.flat_discount_message) as TextView
        var message: TextView = itemView.findViewById(R.id.message) as TextView
        var consumed_points: TextView = itemView.findViewById(R.id.consumed_points) as TextView
        var item_comment: TextView = itemView.findViewById(R.id.item_comment) as TextView
        var item_rating: TextView = itemView.findViewById(R.id.item_rating) as TextView
        var item_rating_card: CardView = itemView.findViewById(R.id.item_rating_card) as CardView
        var count_layout: RelativeLayout = itemView.findViewById(R.id.count_layout) as RelativeLayout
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

        /**
         * The empty listener still marks the whole row clickable, so taps on the row are consumed
         * and trigger nothing.
         */
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                }
            })
        }
    }
}
