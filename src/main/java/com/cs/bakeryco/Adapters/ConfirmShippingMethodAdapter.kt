/*
 * Shows the shipping methods on the order confirmation screen and, for the selected one, pushes
 * its cost, timing and slot data into ConfirmationActivity's static fields and views, then
 * recomputes VAT and the net total there. The selected row index lives in pos. The first bind
 * seeds it, and a row tap sets it and calls notifyDataSetChanged. All price work therefore happens
 * while binding the selected row, not in the click handler. Binding reads and writes
 * ConfirmationActivity's static views and values, so that screen must have set them up before this
 * adapter binds any row. It then hands the pickup estimate back to the activity.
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

import com.cs.bakeryco.Activities.ConfirmationActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ShippingMethodList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

/**
 * Binds one row per shipping method and treats the row at pos as the chosen method. When not in
 * fragment mode, binding that row also recalculates the confirmation totals.
 */
class ConfirmShippingMethodAdapter : RecyclerView.Adapter<ConfirmShippingMethodAdapter.MyViewHolder> {

    /**
     * Used for language checks, string and drawable lookups, and for the `is ConfirmationActivity`
     * checks before calling back into the screen.
     */
    var context: Context
    var activity: Activity
    /**
     * Nullable in the type, but every access uses !!, so the adapter expects a non-null list from
     * the first bind onward.
     */
    var shipping_method: ArrayList<ShippingMethodList.DataEntity>?
    var pos: Int = -1
    /**
     * True only until the first onBindViewHolder call. That call uses it to pick the initial pos
     * once, so later rebinds keep the user's choice.
     */
    var selected_boolean: Boolean = true
    /**
     * Built here but not used; onCreateViewHolder inflates from the parent's context instead.
     */
    var inflater: LayoutInflater
    /**
     * When true, the selected row is only highlighted and its estimate computed; all writes to
     * ConfirmationActivity's shipping and price fields are skipped.
     */
    var isFragment = false
    /**
     * Wallet balance passed in by the caller. Zero disables the wallet option whenever the net
     * amount is non-zero.
     */
    var availableWalletAmt = 0.0

    constructor(
        context: Context,
        shipping_method: ArrayList<ShippingMethodList.DataEntity>?,
        availableWalletAmt: Double,
        activity: Activity,
        isFragment: Boolean
    ) {
        this.context = context
        this.shipping_method = shipping_method
        this.availableWalletAmt = availableWalletAmt
        this.activity = activity
        this.isFragment = isFragment
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    /**
     * Holds the row views looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var shipping_layout: LinearLayout = convertView.findViewById(R.id.shipping_layout)
        var shipping_img: ImageView = convertView.findViewById(R.id.shipping_img)
        var txt_shipping_name: TextView = convertView.findViewById(R.id.txt_shipping_name)
        var txt_price: TextView = convertView.findViewById(R.id.txt_price)

        init {
            convertView.setOnClickListener {


            }

        }


    }

    /**
     * Picks the English or Arabic row layout. This check ignores case, while the bind code
     * compares the language to "En" exactly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        if (LanguagePreferences(context).Language().equals("En", true)) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.shipping_method, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.shipping_method_ar, parent, false)
        }

        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shipping_method!!.size
    }

    /**
     * Fills the row's name and price, seeds pos on the first call, and, if this row is the
     * selected one, stores its data on ConfirmationActivity and recomputes totals and the
     * estimated time.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Uses the US locale so the output has Western digits and comma grouping. The pattern
        // groups by three with two decimals, e.g. 1234.5 becomes "1,234.50".
        val format: DecimalFormat = NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
        format.applyPattern("##,##,##0.00")

        if (LanguagePreferences(context).Language() == "En") {
            holder.txt_shipping_name.text = "" + shipping_method!!.get(position).displayNameEn
        } else {
            holder.txt_shipping_name.text = "" + shipping_method!!.get(position).displayNameAr

        }
        shipping_method!!.get(position).shippingCost
        // A cost of exactly 0.0 is shown as the localized "free" string instead of an amount.
        if (shipping_method!!.get(position).shippingCost == 0.0) {
            if (LanguagePreferences(context).Language() == "En") {
                holder.txt_price.text = "" + context.resources.getString(R.string.free)

            } else {
                holder.txt_price.text = "" + context.resources.getString(R.string.free_ar)

            }
        } else {
            // The cost is turned into a string, passed through Constants.convertToArabic, parsed
            // back to a Double and then formatted. The same round trip is used for every amount in
            // this file.
            holder.txt_price.text =
                "" + format.format(
                    Constants.convertToArabic(
                        shipping_method!!.get(position).shippingCost.toString()
                    )!!.toDouble()
                )

        }


        // Runs once per adapter instance. With a single method it is auto-selected and the
        // activity's payment list is refreshed. With several, a saved
        // ConfirmationActivity.shipping_id picks the matching row. If nothing matches, pos stays
        // -1 and no row is selected.
        if (selected_boolean) {
            selected_boolean = false
            if (shipping_method!!.size == 1) {
                pos = 0

                if (context is ConfirmationActivity) {
                    (context as ConfirmationActivity).paymentMethodAdapter()
                }

            } else {
                if (!isFragment) {
                    // Find the matching shipping method based on previously selected shipping_id
                    if (ConfirmationActivity.shipping_id != 0) {
                        // Linear search by id. The first match wins, and the loop stops there.
                        for (i in shipping_method!!.indices) {
                            if (shipping_method!![i].id == ConfirmationActivity.shipping_id) {
                                pos = i
                                break
                            }
                        }
                    }

                }
            }
        }

        // With pos at -1 no row gets a selected or unselected icon. Rows keep whatever image the
        // layout or an earlier bind left on the recycled view.
        if (pos != -1) {
            if (position == pos) {
                holder.shipping_img.setImageDrawable(context.resources.getDrawable(R.drawable.ship_selected))
                if (!isFragment) {
                    // shipping_cost1 keeps the gross cost for display. shipping_cost starts equal
                    // to it but is replaced further down by the cost without VAT.
                    ConfirmationActivity.shipping_cost1 = Constants.convertToArabic(
                        shipping_method!!.get(position).shippingCost.toString()
                    )!!.toDouble()
                    ConfirmationActivity.shipping_cost = Constants.convertToArabic(
                        shipping_method!!.get(position).shippingCost.toString()
                    )!!.toDouble()
                    ConfirmationActivity.shipping_name =
                        shipping_method!!.get(position).displayNameEn!!
                    ConfirmationActivity.shipping_cost_id =
                        shipping_method!!.get(position).costId
                    ConfirmationActivity.shipping_id = shipping_method!!.get(position).id

                    ConfirmationActivity.shipping_time =
                        shipping_method!!.get(position).shippingTime ?: ""
                    // The maximum delivery hours are taken from the activity's average preparation
                    // minutes, not from the shipping method.
                    ConfirmationActivity.shipping_max_delivery_hours =
                        ConfirmationActivity.avgPreparationMinutes
                    ConfirmationActivity.shipping_max_driver_mins =
                        shipping_method!!.get(position).maxDriverMins.roundToInt()
                    ConfirmationActivity.shipping_time_slot_minutes =
                        shipping_method!!.get(position).timeSlotMinutes.roundToInt()

                    ConfirmationActivity.off_day = shipping_method!!.get(position).offDay!!


                    // The free-delivery hint is hidden for free shipping. Otherwise it shows the
                    // method's freeDeliveryAmount in the current language's wording.
                    if (ConfirmationActivity.shipping_cost == 0.0) {
                        ConfirmationActivity.mtxt_free_delivery.visibility = View.GONE
                    } else {
                        ConfirmationActivity.mtxt_free_delivery.visibility = View.VISIBLE
                        if (LanguagePreferences(context).Language() == "En") {
                            ConfirmationActivity.mtxt_free_delivery.text =
                                context.resources.getString(
                                    R.string.add_items_worth
                                ) + " ~" + context.resources.getString(R.string.riyal_space) + format.format(
                                    Constants.convertToArabic(
                                        shipping_method!!.get(position).freeDeliveryAmount.toString()
                                    )!!.toDouble()
                                ) + " " + context.resources.getString(R.string.more_for_free_delivery)
                        } else {
                            ConfirmationActivity.mtxt_free_delivery.text =
                                context.resources.getString(
                                    R.string.add_items_worth_ar
                                ) + " " + context.resources.getString(
                                    R.string.sar_ar
                                ) + context.resources.getString(R.string.riyal_space) + format.format(
                                    Constants.convertToArabic(
                                        shipping_method!!.get(position).freeDeliveryAmount.toString()
                                    )!!.toDouble()
                                ) + " " + context.resources.getString(R.string.more_for_free_delivery_ar)

                        }
                    }


                    // These slot and future-day values are read later by the activity's estimate
                    // and slot pickers.
                    ConfirmationActivity.shippingSlot = shipping_method!!.get(position).shippingSlots
                    ConfirmationActivity.futureDay = shipping_method!!.get(position).futureDays

                    Log.i("TAG", "onBindViewHolder: " + shipping_method!!.get(position).offDay)


                    var total: String
                    var discount: String

                    // The coupon discount is read back from its on-screen label. Text containing "
                    // 0.00" counts as no discount. Otherwise the currency marks, "- " and commas
                    // are stripped to leave a bare number.
                    if (LanguagePreferences(context).Language() == "En") {
                        total = ConfirmationActivity.total_amount.toString()
                        if (ConfirmationActivity.txt_coupon_discount.text.toString()
                                .contains(" 0.00")
                        ) {
                            discount = ""
                        } else {


                            discount =
                                ConfirmationActivity.txt_coupon_discount.text.toString()
                                    .replace(
                                        "~",
                                        ""
                                    ).replace(
                                        "" + context.resources.getString(R.string.riyal_space),
                                        ""
                                    ).replace("- ", "").replace(",", "")
                        }
                    } else {
                        total = ConfirmationActivity.total_amount.toString()
                        if (ConfirmationActivity.txt_coupon_discount.text.toString()
                                .contains(" 0.00")
                        ) {
                            discount = ""
                        } else {


                            discount =
                                ConfirmationActivity.txt_coupon_discount.text.toString()
                                    .replace(
                                        "" + context.resources.getString(R.string.sar_ar),
                                        ""
                                    ).replace(
                                        "" + context.resources.getString(R.string.riyal_space),
                                        ""
                                    ).replace("- ", "").replace(",", "")
                        }
                    }

                    // The VAT percent is parsed from the label by removing brackets, the percent
                    // sign, the English or Arabic prefix, colons and spaces, e.g. "Vat (15%):"
                    // becomes "15".
                    var vat = ConfirmationActivity.txt_vat_per.text.toString()
                        .replace("(", "").replace(")", "").replace("%", "")
                        .replace("Vat ", "").replace("ضريبة القيمة المضافة ", "")
                        .replace(":", "")
                        .replace(" ", "")

                    // Commas are removed before parsing, because the shown totals may carry
                    // grouping separators.
                    var total_amount = Constants.convertToArabic(total.replace(",", ""))!!
                        .toDouble()
                    var vat_per = Constants.convertToArabic(vat)!!.toDouble()
                    var discount_amount = 0.0

                    if (discount != "") {
                        discount_amount = Constants.convertToArabic(discount)!!.toDouble()
                    }


                    // Shipping cost without VAT
                    val shipping_net = Constants.convertToArabic(
                        ConfirmationActivity.shipping_cost.div(
                            (1 + (0.01 * vat_per))
                        ).toString()
                    )!!.toDouble()

                    // The delivery charge shown to the user is always the gross shipping_cost1, or
                    // the free text when it is zero.
                    if (ConfirmationActivity.shipping_cost1 == 0.0) {
                        if (LanguagePreferences(context).Language() == "En") {

                            ConfirmationActivity.txt_delivery_chargers.text =
                                "" + context.resources.getString(R.string.free)
                        } else {

                            ConfirmationActivity.txt_delivery_chargers.text =
                                "" + context.resources.getString(R.string.free_ar)
                        }
                    } else {
                        if (LanguagePreferences(context).Language() == "En") {
                            ConfirmationActivity.txt_delivery_chargers.text =
                                "~" + activity.resources.getString(R.string.riyal_space) + format.format(
                                    Constants.convertToArabic(
                                        ConfirmationActivity.shipping_cost1.toString()
                                    )!!.toDouble()
                                )
                        } else {
                            ConfirmationActivity.txt_delivery_chargers.text =
                                context.resources.getString(R.string.sar_ar) + activity.resources.getString(
                                    R.string.riyal_space
                                ) + format.format(
                                    Constants.convertToArabic(
                                        ConfirmationActivity.shipping_cost1.toString()
                                    )!!.toDouble()
                                )
                        }
                    }

                    // From here on shipping_cost holds the net value, e.g. 20.0 rather than 23.0.
                    // Code that reads it after this bind gets the figure without VAT.
                    ConfirmationActivity.shipping_cost =
                        Constants.convertToArabic(shipping_net.toString())!!.toDouble()

                    // Adds the shipping VAT to the existing vat_chargers, e.g. 0.15 × 20.0 + 15.0
                    // = 18.0.
                    ConfirmationActivity.tax =
                        Constants.convertToArabic(((vat_per.div(100)) * shipping_net + ConfirmationActivity.vat_chargers).toString())!!
                            .toDouble()
                    Log.i("TAG", "vat: " + (shipping_net * vat_per / 100))
                    Log.i("TAG", "vat_changers: " + ConfirmationActivity.vat_chargers)
                    Log.i("TAG", "tax: " + ConfirmationActivity.tax)

                    // Net total is the items total plus net shipping plus all tax, e.g. 100.0 +
                    // 20.0 + 18.0 = 138.0.
                    ConfirmationActivity.net_total_amount = Constants.convertToArabic(
                        (total_amount + shipping_net + ConfirmationActivity.tax).toString()
                    )!!
                        .toDouble()
                    Log.i("TAG", "net_total_amount: " + ConfirmationActivity.net_total_amount)

                    if (LanguagePreferences(context).Language() == "En") {
                        ConfirmationActivity.txt_vat_changers.text =
                            "~" + context.resources.getString(R.string.riyal_space) + format.format(
                                Constants.convertToArabic(
                                    ConfirmationActivity.tax.toString()
                                )!!.toDouble()
                            )


                        ConfirmationActivity.txt_net_amount.text =
                            "~" + context.resources.getString(R.string.riyal_space) + format.format(
                                Constants.convertToArabic(
                                    ConfirmationActivity.net_total_amount.toString()
                                )!!.toDouble()
                            )


                    } else {
                        ConfirmationActivity.txt_vat_changers.text =
                            context.resources.getString(R.string.sar_ar) + context.resources.getString(
                                R.string.riyal_space
                            ) + format.format(
                                Constants.convertToArabic(
                                    ConfirmationActivity.tax.toString()
                                )!!.toDouble()
                            )
                        ConfirmationActivity.txt_net_amount.text =
                            context.resources.getString(R.string.sar_ar) + context.resources.getString(
                                R.string.riyal_space
                            ) + format.format(
                                Constants.convertToArabic(
                                    ConfirmationActivity.net_total_amount.toString()
                                )!!.toDouble()
                            )


                    }
                    (activity as ConfirmationActivity).txt_net_amount1.text = ConfirmationActivity.txt_net_amount.text


                    // Same rounding to two decimals but with no grouping, so the result parses
                    // back to a Double, e.g. 138.456 becomes "138.46" and then 138.46.
                    val format1: DecimalFormat =
                        NumberFormat.getNumberInstance(Locale("en", "US")) as DecimalFormat
                    format1.applyPattern("######0.00")
                    Log.i(
                        "TAG",
                        "net_amount_shipping: " + ConfirmationActivity.net_total_amount.toString()
                            .replace(",", "")
                    )
                    ConfirmationActivity.net_amount =
                        format1.format(
                            Constants.convertToArabic(
                                ConfirmationActivity.net_total_amount.toString()
                                    .replace(",", "")
                            )!!.toDouble()
                        ).toDouble()
                    ConfirmationActivity.total_price.text =
                        "" + format.format(
                            Constants.convertToArabic(
                                ConfirmationActivity.net_total_amount.toString()
                            )!!.toDouble()
                        )


                    // Re-reads the net amount from the label just written, removing currency marks
                    // and commas, to decide whether the wallet can be used.
                    var net_amount_shipping: String
                    if (LanguagePreferences(context).Language() == "En") {
                        net_amount_shipping =
                            ConfirmationActivity.txt_net_amount.text.toString().replace("~", "")
                                .replace(
                                    "" + activity.resources.getString(R.string.riyal_space),
                                    ""
                                ).replace(",", "")
                    } else {
                        net_amount_shipping =
                            ConfirmationActivity.txt_net_amount.text.toString().replace(
                                "" + context.resources.getString(R.string.sar_ar),
                                ""
                            ).replace(
                                "" + activity.resources.getString(R.string.riyal_space),
                                ""
                            ).replace(",", "")
                    }

                    // A zero net amount disables the wallet controls unless payment_type is 1, in
                    // which case they are left as they were. A non-zero net amount enables them
                    // only when the wallet balance is non-zero.
                    if (Constants.convertToArabic(net_amount_shipping)!!.toDouble() == 0.0) {
                        if (Constants.payment_type != 1) {
                            ConfirmationActivity.dc_wallet_layout.isEnabled = false
                            ConfirmationActivity.wallet_amount_check.isEnabled = false
                        }
                    } else {
                        if (availableWalletAmt == 0.0) {
                            ConfirmationActivity.dc_wallet_layout.isEnabled = false
                            ConfirmationActivity.wallet_amount_check.isEnabled = false
                        } else {
                            ConfirmationActivity.dc_wallet_layout.isEnabled = true
                            ConfirmationActivity.wallet_amount_check.isEnabled = true
                        }

                    }

                }


                // The estimate runs for the selected row whether or not isFragment is set.
                val pref = LanguagePreferences(activity)

                // Menu section type 1 hands estimation to the activity's FnB routine. Any other
                // value, or none, computes a pickup time from the method's current time plus
                // preparation time.
                if (pref.MenuSectionType() != null && pref.MenuSectionType() == 1) {
                    if (context is ConfirmationActivity) {
                        (context as ConfirmationActivity).generateFnBEstimatedTime()
                    }
                } else {
                    // Two patterns are tried in order, with milliseconds first and then without.
                    // If both fail, time is null and the calendar keeps the device's current time.
                    val dateFormat: SimpleDateFormat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)


                    val dateFormat2 =
                        SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss",
                            Locale.US
                        ) // Define the desired date format

                    // Splits the printed preparation value at the dot, taking the whole part as
                    // minutes and the digits after the dot as seconds. For example, a value
                    // printing as 30.5 adds 30 minutes and 5 seconds.
                    val split_preparation_time =
                        ConfirmationActivity.avgPreparationMinutes.toString().split(".")
                    val minutes = split_preparation_time.get(0).toInt()
                    val seconds = split_preparation_time.get(1).toInt()

                    val time: Date?
                    time = try {
                        dateFormat.parse(shipping_method!!.get(position).currentTime)
                    } catch (e: Exception) {
                        try {
                            dateFormat2.parse(shipping_method!!.get(position).currentTime)
                        } catch (e: Exception) {
                            null
                        }
                    }

                    val calendar = Calendar.getInstance()
                    if (time != null) {
                        calendar.time = time
                    }

                    // Add preparation time to calculated pickup time
                    calendar.add(Calendar.MINUTE, minutes)
                    calendar.add(Calendar.SECOND, seconds)


                    // Format the calculated pickup time as a string
                    val calculatedPickupTime = dateFormat2.format(calendar.time)
                    // Passes the pickup time, formatted without milliseconds, and the method's
                    // slots to the activity. shippingSlots must be non-null here.
                    if (context is ConfirmationActivity) {
                        (context as ConfirmationActivity).ShippingEstTime(
                            calculatedPickupTime, shipping_method!!.get(
                                position
                            ).shippingSlots!!
                        )
                    }
                }


            } else {
                // Rows other than the selected one just show the unselected icon; no totals are
                // touched.
                holder.shipping_img.setImageDrawable(context.resources.getDrawable(R.drawable.ship_unselected))
            }


        }

        // The listener captures this bind's position. Totals are not recomputed here; the
        // notifyDataSetChanged at the end rebinds the tapped row as selected, and that bind does
        // the recalculation.
        holder.itemView.setOnClickListener {

            pos = position
            // Marks in the activity that the estimated-time sheet should be handled, since the
            // selection changed.
            ConfirmationActivity.estimatedBottomSheetBool = true
            Log.i("TAG", "pos: " + pos)
            // Unchecks the wallet on every tap, since the net amount is about to change and any
            // wallet deduction would no longer match.
            if (ConfirmationActivity.wallet_amount_check.isChecked) {
                ConfirmationActivity.wallet_amount_check.isChecked = false
            }
            // Reads the net amount still on screen, which is the total for the previously selected
            // method. The wallet enablement below is refreshed again when the rebind recomputes
            // the total.
            var net_amount_shipping: String
            if (LanguagePreferences(context).Language() == "En") {
                net_amount_shipping =
                    ConfirmationActivity.txt_net_amount.text.toString().replace("~", "")
                        .replace("" + context.resources.getString(R.string.riyal_space), "")
                        .replace(",", "")
            } else {
                net_amount_shipping =
                    ConfirmationActivity.txt_net_amount.text.toString().replace(
                        "" + context.resources.getString(R.string.sar_ar),
                        ""
                    ).replace(
                        "" + context.resources.getString(R.string.riyal_space),
                        ""
                    ).replace(",", "")
            }

            if (Constants.convertToArabic(net_amount_shipping)!!.toDouble() == 0.0) {
                if (Constants.payment_type != 1) {
                    ConfirmationActivity.dc_wallet_layout.isEnabled = false
                    ConfirmationActivity.wallet_amount_check.isEnabled = false
                }
            } else {
                if (availableWalletAmt == 0.0) {
                    ConfirmationActivity.dc_wallet_layout.isEnabled = false
                    ConfirmationActivity.wallet_amount_check.isEnabled = false
                } else {
                    ConfirmationActivity.dc_wallet_layout.isEnabled = true
                    ConfirmationActivity.wallet_amount_check.isEnabled = true
                }

            }
            // Refreshes the activity's payment methods before the rebind, while the static totals
            // still hold the previous method's values.
            if (context is ConfirmationActivity) {
                (context as ConfirmationActivity).paymentMethodAdapter()
            }
            // Rebinds every row, so the new pos row shows as selected and rewrites the shipping
            // data, VAT and net total.
            notifyDataSetChanged()

        }
    }
}
