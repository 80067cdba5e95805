package com.cs.bakeryco.Activities

import android.view.View
import android.widget.Toast
import com.cs.bakeryco.Adapters.ConfirmShippingMethodAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reply to ConfirmationActivity's cart load: takes the cart at cart_pos into the screen (items, store and its hours,
 * amounts, promo, wallet, payment methods in display order, shipping methods) and closes the progress dialog.
 */
internal class ConfirmationLoadCartCallback(private val activity: ConfirmationActivity, private val api: ConfirmationActivity.LoadCartApi) :
    Callback<LoadCartList> {

    /**
     * Everything runs inside one try. A cart_pos beyond the list, an empty cart list or a null
     * data field throws and prints the stack trace. The remaining screen fields then keep their
     * old values, and the dialog is still dismissed at the end.
     */
    override fun onResponse(call: Call<LoadCartList>, response: Response<LoadCartList>) {
        val body = response.body()
        val en = LanguagePreferences(activity).Language().equals("En", ignoreCase = true)
        try {
            // Retrofit gives no body for a non-2xx reply. A 401 or 403 therefore lands in the last
            // branch with the "cannot reach server" toast, and no token refresh happens here.
            if (response.isSuccessful && body != null && body.status) {
                val carts = body.data!!.carts!![activity.cart_pos]
                // Only the first cart entry of the selected carts element is read.
                val cart = carts.cart!![0]
                ConfirmationActivity.item_list = carts.items ?: ArrayList()
                activity.store_list = carts.stores ?: ArrayList()
                // With no stores, storeCode keeps whatever value it had before.
                if (activity.store_list.isNotEmpty()) ConfirmationActivity.storeCode = activity.store_list[0].storeCode ?: ""
                // The store's hours, which the estimated time picker keeps to: the shift of its business day.
                val shift = activity.store_list.firstOrNull()?.shifts?.firstOrNull()
                // Without a shift, the previous store hours stay in Constants.
                if (shift != null) { Constants.store_start_date_time = shift.startDateTime ?: ""; Constants.store_end_date_time = shift.endDateTime ?: "" }
                Constants.confirm_orderId = cart.id
                activity.orderid = cart.id
                activity.store_id = cart.storeId
                // A missing or non-numeric orderType becomes 0.
                activity.order_type = cart.orderType?.toIntOrNull() ?: 0
                // Where the order goes or is collected: the chosen address for delivery, the store's for the other types.
                val store = activity.store_list.firstOrNull()
                activity.txt_address.text = if (activity.order_type == 4) carts.address?.firstOrNull()?.address ?: ""
                else (if (en) store?.addressEn else store?.addressAr) ?: ""
                ConfirmationActivity.avgPreparationMinutes = cart.avgPreparationMinutes
                activity.wallet_amt = cart.availableWalletAmt
                ConfirmationActivity.total_amount_value = "" + cart.netTotal
                val sar = if (en) "~" + activity.resources.getString(R.string.riyal_space)
                else activity.resources.getString(R.string.sar_ar) + activity.resources.getString(R.string.riyal_space)
                ConfirmationActivity.txt_total_amount.text = sar + activity.decimalFormat.format(cart.subTotal)
                ConfirmationActivity.txt_vat_changers.text = sar + activity.decimalFormat.format(cart.vatcharges)
                ConfirmationActivity.txt_vat_per.text = "" + cart.vatPercentage + "%"
                ConfirmationActivity.txt_net_amount.text = sar + activity.decimalFormat.format(cart.netTotal)
                // The card payment's amount is read from this second label.
                activity.txt_net_amount1.text = ConfirmationActivity.txt_net_amount.text
                // The applied reward on the Rewards row: the points it spends and the amount they take off.
                activity.dr_cafe_rewards.visibility = if (cart.consumedPoints == 0) View.GONE else View.VISIBLE
                activity.drcafe_rewards.text = activity.resources.getString(if (en) R.string.drcafe_rewards else R.string.drcafe_rewards_ar) + " (" + cart.consumedPoints + " " + activity.resources.getString(if (en) R.string.point else R.string.point_ar) + ")"
                activity.txt_drcafe_rewards.text = sar + "- " + activity.decimalFormat.format(cart.consumedPointsAmount)
                // The applied promo: its code on the promo row (a tap there then removes it), the rest of the discount (the reward's part is on the Rewards row) on the discount row.
                activity.promo_code = cart.promoCode ?: ""
                activity.txt_promo_code.text = activity.promo_code
                activity.coupon_discount.text = activity.resources.getString(if (en) R.string.promo_code else R.string.promo_code_ar) + " (" + activity.promo_code + ")"
                // Example: a discount of 25 with a consumedPointsAmount of 10 shows 15 here. The
                // 10 appears on the Rewards row.
                ConfirmationActivity.txt_coupon_discount.text = sar + "- " + activity.decimalFormat.format(cart.discount - cart.consumedPointsAmount)
                activity.coupon_discount_layout.visibility = if (activity.promo_code == "") View.GONE else View.VISIBLE
                ConfirmationActivity.net_amount = cart.netTotal
                // The shipping choice adds its cost to these: the items after their discount and their VAT.
                ConfirmationActivity.total_amount = cart.subTotal - cart.discount
                ConfirmationActivity.vat_chargers = cart.vatcharges
                ConfirmationActivity.total_price.text = activity.decimalFormat.format(cart.netTotal)
                val methods = ArrayList<LoadCartList.PayementSortedMethods>()
                // Inactive or deleted methods are dropped, and the rest are sorted ascending by
                // displaySequence, so sequences 3, 1, 2 come out as 1, 2, 3. sortedBy is stable,
                // so equal sequences keep the server's order. A null payment list gives no
                // methods.
                for (p in (body.data!!.payment ?: ArrayList()).filter { it.isActive && !it.isDeleted }.sortedBy { it.displaySequence }) {
                    val m = LoadCartList.PayementSortedMethods()
                    m.id = p.id; m.nameEn = p.nameEn; m.nameAr = p.nameAr; m.icon = p.icon
                    m.displaySequence = p.displaySequence; m.isActive = p.isActive
                    methods.add(m)
                }
                activity.paymentSortedMethods = methods
                activity.paymentMethodAdapter()
                // The shipping methods loaded just before this cart, with the remembered choice preselected.
                ConfirmationActivity.madapter_shipping = ConfirmShippingMethodAdapter(activity, activity.shippingMethods, activity.wallet_amt, activity, false)
                ConfirmationActivity.shipping_list.adapter = ConfirmationActivity.madapter_shipping
                // The estimated time: preparation (servingTime x quantity), then the traffic and server times.
                activity.preperation_time = ConfirmationActivity.item_list.sumOf { it.servingTime * it.quantity }
                // Traffic time is fetched only while trafficMins is 0, and the current time only
                // while current_date_time is empty. Once they are set, reloading the cart does not
                // fetch them again.
                if (activity.trafficMins == 0) activity.getTrafficTime().execute()
                if (activity.current_date_time == "") activity.getCurrentTimeapi().execute()
                // Dine-in (1) and pickup (3) need the store's sub-order types (table or car).
                if (activity.order_type == 1 || activity.order_type == 3) activity.SubOrderTypeApi().execute()
            } else if (body != null) {
                Constants.showOneButtonAlertDialog(
                    if (en) body.messageEn else body.messageAr,
                    activity.resources.getString(if (en) R.string.app_name else R.string.app_name_ar),
                    activity.resources.getString(if (en) R.string.ok else R.string.ok_ar), activity
                )
            } else {
                Toast.makeText(activity, if (en) R.string.cannot_reach_server else R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        api.customDialog?.dismiss()
    }

    /**
     * Unlike the add-to-cart callbacks, a transport failure here always shows "cannot reach
     * server", with no connectivity check.
     */
    override fun onFailure(call: Call<LoadCartList>, t: Throwable) {
        val en = LanguagePreferences(activity).Language().equals("En", ignoreCase = true)
        Toast.makeText(activity, if (en) R.string.cannot_reach_server else R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
        api.customDialog?.dismiss()
    }
}
