/*
 * Handles the result of the Retrofit request for a user's smile loyalty details on behalf of
 * SmileLoyalityActivity, writing parsed values straight into the activity's views and fields. A
 * successful response whose status is true fills the loyalty card (name, badge, expiry, wallet
 * values), turns promotion week-day numbers into localized names, and builds the coupon adapter. A
 * false status shows the server's message in an alert instead. HTTP 403 starts a token refresh
 * when online, 401 starts a logout, and other codes or transport failures show a localized toast.
 * Each path ends by showing img_canvas for 1600 ms and dismissing the api's customDialog when one
 * is set.
 */
package com.cs.bakeryco.Activities

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import com.cs.bakeryco.Adapters.PromotionListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SmileDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback bound to one activity and one api holder; it reads and writes the activity's
 * public view and state fields directly, so it must run on the activity's main thread while that
 * activity is alive.
 */
class SmileLoyalityApiCallback(
    private val activity: SmileLoyalityActivity,
    private val api: SmileLoyalityActivity.SmileLoyalityApi
) : Callback<SmileDetailsList> {
    /**
     * Branches first on HTTP success, then on the body's status flag; the English or Arabic
     * variant of every text is picked by comparing LanguagePreferences' Language() with "En".
     */
    override fun onResponse(call: Call<SmileDetailsList>, response: Response<SmileDetailsList>) {
        if (response.isSuccessful) {
            val resource = response.body()
            if (resource!!.status) {
                try {
                    // userInfo is stored before its size is checked, so an empty list still
                    // replaces the previous one; tiers are only replaced when the server sends
                    // them, otherwise the earlier list stays.
                    activity.smile_userinfo_list =  resource.data!!.userInfo!!
                    if (resource.data!!.tires != null) {
                        activity.smile_tiers_list =  resource.data!!.tires!!
                    }

                    // Only the first userInfo entry is shown; with an empty list the card fields
                    // keep their old values but the promotions below are still processed.
                    if (resource.data!!.userInfo!!.size != 0) {

                        // Here the comparison is exact, so any language value other than "En"
                        // selects the Arabic fields.
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            activity.txt_make_more_smile.setText("" + resource.data!!.userInfo!![0]!!.upgradeMsgEn)
                        } else {
                            activity.txt_make_more_smile.setText("" + resource.data!!.userInfo!![0]!!.upgradeMsgAr)
                        }

                        activity.txt_holder_name.setText("" + resource.data!!.userInfo!![0]!!.fullName)
                        val badgematurity = resource.data!!.userInfo!![0]!!.badgeExpiry!!
                        // Parses the server timestamp without time zone or fractional seconds and
                        // reformats it to month and two-digit year for the card's valid-thru text.
                        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                        val df1 = SimpleDateFormat("MM/yy", Locale.US)
                        var expdate: Date? = null
                        try {
                            expdate = df.parse(badgematurity)
                        } catch (E: Exception) {
                        }
                        val date = df1.format(expdate)
                        activity.valid_thru.setText("" + date)

                        if (LanguagePreferences(activity).Language().equals("En")) {
                            activity.smile_level.setText("" + resource.data!!.userInfo!![0]!!.badgeNameEn)
                            activity.txt_reward_level.setText("" + resource.data!!.userInfo!![0]!!.badgeNameEn)
                            activity.points_expire.setText("" + resource.data!!.userInfo!![0]!!.pointsExpiryEn)

                            // An empty expiry message hides the whole expiry card; any other text,
                            // even a blank space, shows it.
                            if (resource.data!!.userInfo!![0]!!.pointsExpiryEn == "") {
                                activity.card_points_expire.setVisibility(View.GONE)
                            } else {
                                activity.card_points_expire.setVisibility(View.VISIBLE)
                            }
                        } else {
                            activity.smile_level.setText("" + resource.data!!.userInfo!![0]!!.badgeNameAr)
                            activity.txt_reward_level.setText("" + resource.data!!.userInfo!![0]!!.badgeNameAr)
                            activity.points_expire.setText("" + resource.data!!.userInfo!![0]!!.pointsExpiryAr)

                            if (resource.data!!.userInfo!![0]!!.pointsExpiryAr == "") {
                                activity.card_points_expire.setVisibility(View.GONE)
                            } else {
                                activity.card_points_expire.setVisibility(View.VISIBLE)
                            }
                        }

                        if (LanguagePreferences(activity).Language().equals("En")) {
                            // The "Expire on :" label is the same literal in both branches; only
                            // the badge name follows the language.
                            activity.holder_name.setText("" + resource.data!!.userInfo!![0]!!.badgeNameEn + " " + "Expire on :" + " " + date)
                        } else {
                            activity.holder_name.setText("" + resource.data!!.userInfo!![0]!!.badgeNameAr + " " + "Expire on :" + " " + date)
                        }

                        // Copies the wallet limit, badge id, amount, points and smiles into
                        // activity fields so other screens of the activity can use them; the !! on
                        // minWalletLimit and loyaltySmiles throws if the server omits them, which
                        // the catch below absorbs.
                        activity.min_wallet_amount = resource.data!!.userInfo!![0]!!.minWalletLimit!!
                        activity.badge_id = resource.data!!.userInfo!![0]!!.badgeId
                        activity.wallet_amount = resource.data!!.userInfo!![0]!!.walletAmount
                        activity.wallet_point = resource.data!!.userInfo!![0]!!.loyaltyPoints
                        activity.wallet_smile = resource.data!!.userInfo!![0]!!.loyaltySmiles!!

                        // The badge id picks the card background: 1 standard, 2 platinum, 3 gold,
                        // 4 elite. Any other id leaves both the background and the points text
                        // unchanged.
                        if (resource.data!!.userInfo!![0]!!.badgeId == 1) {
                            activity.smile_cart_layout.setBackground(activity.getResources().getDrawable(R.drawable.smile_cart_standard))
                            // DecimalFormat uses the grouping size between the last comma and the
                            // end of the pattern, which is three digits here, so 1234567 points
                            // show as 1,234,567.
                            val formatter = DecimalFormat("##,##,##0")
                            activity.loyality_points.setText("" + formatter.format(resource.data!!.userInfo!![0]!!.loyaltyPoints))
                        } else if (resource.data!!.userInfo!![0]!!.badgeId == 2) {
                            activity.smile_cart_layout.setBackground(activity.getResources().getDrawable(R.drawable.smile_cart_platinum))
                            val formatter = DecimalFormat("##,##,##0")
                            activity.loyality_points.setText("" + formatter.format(resource.data!!.userInfo!![0]!!.loyaltyPoints))
                        } else if (resource.data!!.userInfo!![0]!!.badgeId == 3) {
                            activity.smile_cart_layout.setBackground(activity.getResources().getDrawable(R.drawable.smile_cart_gold))
                            val formatter = DecimalFormat("##,##,##0")
                            activity.loyality_points.setText("" + formatter.format(resource.data!!.userInfo!![0]!!.loyaltyPoints))
                        } else if (resource.data!!.userInfo!![0]!!.badgeId == 4) {
                            activity.smile_cart_layout.setBackground(activity.getResources().getDrawable(R.drawable.smile_cart_elite))
                            val formatter = DecimalFormat("##,##,##0")
                            activity.loyality_points.setText("" + formatter.format(resource.data!!.userInfo!![0]!!.loyaltyPoints))
                        }

                    }

                    // Map each numeric week day (1 = Saturday ... 7 = Friday) to its localized name
                    for (i in 0 until resource.data!!.promotions!!.size) {
                        // The names are written into mweekDay on the response's own objects, which
                        // are later handed to the adapter; a weekDay outside 1 to 7 leaves
                        // mweekDay as the server sent it.
                        for (j in 0 until resource.data!!.promotions!![i]!!.validDays!!.size) {
                            if (LanguagePreferences(activity).Language().equals("En")) {
                                if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 1) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.saturday)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 2) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.sunday)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 3) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.monday)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 4) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.tuesday)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 5) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.wednesday)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 6) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.thursday)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 7) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.friday)
                                }
                            } else {
                                if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 1) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.saturday_ar)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 2) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.sunday_ar)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 3) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.monday_ar)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 4) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.tuesday_ar)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 5) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.wednesday_ar)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 6) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.thursday_ar)
                                } else if (resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.weekDay == 7) {
                                    resource.data!!.promotions!![i]!!.validDays!!.get(j)!!.mweekDay = activity.getResources().getString(R.string.friday_ar)
                                }
                            }
                        }
                    }
                    // Two parallel header lists are built in the same order (available, used,
                    // expired), so index i names the same section in both languages; empty
                    // sections get no header.
                    val alldeals = ArrayList<String>()
                    val alldeals_ar = ArrayList<String>()

                    if (resource.data!!.promotions!!.size != 0) {
                        alldeals.add(activity.getResources().getString(R.string.available_coupon))
                        alldeals_ar.add(activity.getResources().getString(R.string.available_coupon_ar))
                    }
                    // For example, no available coupons, two used and one expired give headers
                    // [used, expired], two entries in each list.
                    if (resource.data!!.usedpromotions!!.size != 0) {
                        alldeals.add(activity.getResources().getString(R.string.used_coupon))
                        alldeals_ar.add(activity.getResources().getString(R.string.used_coupon_ar))
                    }
                    if (resource.data!!.expiredpromotions!!.size != 0) {
                        alldeals.add(activity.getResources().getString(R.string.expired_coupon))
                        alldeals_ar.add(activity.getResources().getString(R.string.expired_coupon_ar))
                    }
                    // Both lists are empty only when all three promotion lists are empty;
                    // txt_deals is only made visible here, never hidden, by this callback.
                    if (alldeals.size == 0) {
                        activity.txt_deals.setVisibility(View.VISIBLE)
                        if (LanguagePreferences(activity).Language().equals("En")) {
                            activity.txt_deals.setText("" + activity.getResources().getString(R.string.no_coupons_available))
                        } else {
                            activity.txt_deals.setText("" + activity.getResources().getString(R.string.no_coupons_available_ar))
                        }
                    }
                    // The activity is passed twice, once as context and once as the adapter's
                    // second activity argument; the three promotion lists are passed as received,
                    // after the week-day names were filled in above.
                    activity.madapter = PromotionListAdapter(activity, alldeals, alldeals_ar, resource.data!!.promotions, resource.data!!.usedpromotions, resource.data!!.expiredpromotions, activity)
                    activity.coupons_list.setAdapter(activity.madapter)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Shows img_canvas and posts a task on the main looper that hides it again after
                // 1600 ms.
                activity.img_canvas.setVisibility(View.VISIBLE)
                val handler = Handler()
                handler.postDelayed({ activity.img_canvas.setVisibility(View.GONE) }, 1600)

                // The safe call skips the dismiss when the api holds no dialog.
                api.customDialog?.dismiss()

            } else {
                // Status false: the server's own message is shown in a single-button alert with
                // the app name as title; this check ignores case, unlike the ones above.
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                    Constants.showOneButtonAlertDialog(
                        resource.messageEn,
                        activity.getResources().getString(R.string.app_name),
                        activity.getResources().getString(R.string.ok), activity)
                } else {
                    Constants.showOneButtonAlertDialog(
                        resource.messageAr, activity.getResources().getString(R.string.app_name_ar), activity.getResources().getString(R.string.ok_ar), activity)
                }
            }
        } else {
            // 403: the four screen flags are set so that only smile_loyality_bool is true before
            // the token refresh starts, recording this loyalty request as the one in progress.
            if (response.code() == 403) {
                activity.convert_points_bool = false
                activity.deals_bool = false
                activity.loyality_history_bool = false
                activity.smile_loyality_bool = true

                // Online is decided by comparing NetworkUtil's status string, ignoring case, with
                // the exact offline text; any other string counts as connected.
                if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (response.code() == 401) {
                // 401 starts the logout task with no toast of its own.
                LogoutAsyncTask(activity).execute()
            } else {
                // Any other HTTP error code, including 5xx, ends here with a cannot-reach-server
                // toast.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Every onResponse path reaches these steps, including the success path that already ran
        // them, so the canvas is shown and a hide task posted again.
        activity.img_canvas.setVisibility(View.VISIBLE)
        val handler = Handler()
        handler.postDelayed({ activity.img_canvas.setVisibility(View.GONE) }, 1600)

        // Dismissing a dialog that has already been dismissed by the success branch is harmless
        // for a standard Android Dialog.
        api.customDialog?.dismiss()
    }

    /**
     * Called for transport errors or failures to convert the response, never for HTTP error codes;
     * no retry or token refresh happens here.
     */
    override fun onFailure(call: Call<SmileDetailsList>, t: Throwable) {
        // The same offline-string check as above picks between a connection-error toast and a
        // cannot-reach-server toast.
        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true)) {
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }

        // Keeps the visual end state consistent with onResponse: canvas shown for 1600 ms, then
        // hidden by the posted task.
        activity.img_canvas.setVisibility(View.VISIBLE)
        val handler = Handler()
        handler.postDelayed({ activity.img_canvas.setVisibility(View.GONE) }, 1600)

        // Logs the throwable's toString, its class and message, without a stack trace.
        Log.i("TAG", "onFailure: $t")

        // Clears the progress dialog last, after the toast and canvas steps, whatever the failure
        // was.
        api.customDialog?.dismiss()

    }
}
