/*
 * Retrofit callback that fills SmileLoyalityFragment with a member's loyalty card, balances and
 * coupon lists once the smile-details request returns. onResponse branches first on HTTP success
 * and then on the body's status flag. A true status pushes the first userInfo entry into the
 * fragment's views and fields and builds the coupon adapter. A false status shows the server
 * message in a dialog, HTTP 403 starts the fragment's token refresh and HTTP 401 runs a logout
 * task. Both callbacks end by posting a delayed hide of img_canvas and dismissing the api's
 * customDialog when it is set.
 */
package com.cs.bakeryco.Fragments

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
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the fragment whose views and public fields it writes, and the api object only to reach its
 * customDialog; it keeps no state of its own, so the fragment must still be attached when a
 * callback arrives.
 */
class SmileLoyalityCallback(private val fragment: SmileLoyalityFragment,
                            private val api: SmileLoyalityFragment.SmileLoyalityApi) : Callback<SmileDetailsList> {

    /**
     * Runs for any HTTP reply, including error codes; transport failures go to onFailure instead.
     */
    override fun onResponse(call: Call<SmileDetailsList>, response: Response<SmileDetailsList>) {
        if (response.isSuccessful) {
            // A successful response must carry a body: a null body throws here, outside any try
            // block.
            val result = response.body()!!
            if (result.status) {
                try {
                    // Every later read uses userInfo[0]. An empty list throws, and the catch at
                    // the end of this block stops all remaining updates, the adapter included.
                    fragment.smile_userinfo_list = result.data!!.userInfo!!
                    if (result.data!!.tires!! != null) {
                        fragment.smile_tiers_list = result.data!!.tires!!
                    }

                    // The success path matches the language value "En" case-sensitively, while the
                    // error paths below ignore case; any other value falls through to the Arabic
                    // texts.
                    if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",false)) {
                        fragment.txt_make_more_smile.setText("" + result.data!!.userInfo!![0]!!.upgradeMsgEn)
                    } else {
                        fragment.txt_make_more_smile.setText("" + result.data!!.userInfo!![0]!!.upgradeMsgAr)
                    }

                    fragment.txt_holder_name.setText("" + result.data!!.userInfo!![0]!!.fullName)
                    val badgeExpiry = result.data!!.userInfo!![0]!!.badgeExpiry!!
                    // badgeExpiry is parsed as a local date-time without zone and shown as month
                    // and two-digit year, e.g. month 3 of a year ending in 27 becomes "03/27".
                    val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
                    val outputPattern = "MM/yy"
                    val inputFormat = SimpleDateFormat(inputPattern, Locale.US)
                    val outputFormat = SimpleDateFormat(outputPattern, Locale.US)
                    var date: Date? = null
                    // A parse failure is swallowed here, leaving date null.
                    try {
                        date = inputFormat.parse(badgeExpiry)
                    } catch (e: Exception) {
                    }
                    val str = outputFormat.format(date)
                    // The same formatted str is reused below in the holder_name expiry text.
                    fragment.valid_thru.setText(("" + str))

                    if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",false)) {
                        fragment.smile_level.setText("" + result.data!!.userInfo!![0]!!.badgeNameEn)
                        fragment.txt_reward_level.setText("" + result.data!!.userInfo!![0]!!.badgeNameEn)
                        fragment.points_expire.setText("" + result.data!!.userInfo!![0]!!.pointsExpiryEn)
                        // An empty expiry text hides the whole points-expiry card; any other value
                        // shows it, so a later response can reveal a card an earlier one hid.
                        if (result.data!!.userInfo!![0]!!.pointsExpiryEn.equals("")) {
                            fragment.card_points_expire.setVisibility(View.GONE)
                        } else {
                            fragment.card_points_expire.visibility = View.VISIBLE
                        }
                    } else {
                        fragment.smile_level.setText("" + result.data!!.userInfo!![0]!!.badgeNameAr)
                        fragment.txt_reward_level.setText("" + result.data!!.userInfo!![0]!!.badgeNameAr)
                        fragment.points_expire.setText("" + result.data!!.userInfo!![0]!!.pointsExpiryAr)
                        if (result.data!!.userInfo!![0]!!.pointsExpiryAr.equals("")) {
                            fragment.card_points_expire.setVisibility(View.GONE)
                        } else {
                            fragment.card_points_expire.visibility = View.VISIBLE
                        }
                    }
                    // Combines the localized badge name with the MM/yy expiry from above, e.g. a
                    // badge name plus " Expire on : 03/27".
                    if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",false)) {
                       fragment.holder_name.setText(result.data!!.userInfo!![0]!!.badgeNameEn + " Expire on : " + str)
                    } else {
                       fragment.holder_name.setText(result.data!!.userInfo!![0]!!.badgeNameAr + " Expire on : " + str)
                    }
                    // Copies the balances into fragment fields; minWalletLimit and loyaltySmiles
                    // are asserted non-null, so a missing value throws and skips the rest of the
                    // block.
                    fragment.min_wallet_amount = result.data!!.userInfo!![0]!!.minWalletLimit!!
                    fragment.badge_id = result.data!!.userInfo!![0]!!.badgeId
                    fragment.wallet_amount = result.data!!.userInfo!![0]!!.walletAmount
                    fragment.wallet_point = result.data!!.userInfo!![0]!!.loyaltyPoints
                    fragment.wallet_smile = result.data!!.userInfo!![0]!!.loyaltySmiles!!

                    // Badge ids 1 to 4 each select a card background; any other id leaves both the
                    // background and the loyality_points text as they were.
                    if (result.data!!.userInfo!![0]!!.badgeId == 1) {
                       fragment.smile_cart_layout.background =  fragment.resources.getDrawable(R.drawable.smile_cart_standard)
                        // In java.text.DecimalFormat only the last grouping interval counts, so
                        // this pattern groups by three: 1234567 becomes "1,234,567" where the
                        // default locale uses a comma separator.
                        val df = DecimalFormat("##,##,##0")
                       fragment.loyality_points.setText("" + df.format(result.data!!.userInfo!![0]!!.loyaltyPoints))
                    } else if (result.data!!.userInfo!![0]!!.badgeId == 2) {
                       fragment.smile_cart_layout.background =  fragment.resources.getDrawable(R.drawable.smile_cart_platinum)
                        val df = DecimalFormat("##,##,##0")
                       fragment.loyality_points.setText("" + df.format(result.data!!.userInfo!![0]!!.loyaltyPoints))
                    } else if (result.data!!.userInfo!![0]!!.badgeId == 3) {
                       fragment.smile_cart_layout.background =  fragment.resources.getDrawable(R.drawable.smile_cart_gold)
                        val df = DecimalFormat("##,##,##0")
                       fragment.loyality_points.setText("" + df.format(result.data!!.userInfo!![0]!!.loyaltyPoints))
                    } else if (result.data!!.userInfo!![0]!!.badgeId == 4) {
                       fragment.smile_cart_layout.background =  fragment.resources.getDrawable(R.drawable.smile_cart_elite)
                        val df = DecimalFormat("##,##,##0")
                       fragment.loyality_points.setText("" + df.format(result.data!!.userInfo!![0]!!.loyaltyPoints))
                    }


                    // coupons validdays name weekdays english and arabic
                    for (i in 0 until result.data!!.promotions!!.size) {
                        var j = 0
                        // The promotion objects are edited in place, and these same lists are
                        // handed to PromotionListAdapter below.
                        while (j < result.data!!.promotions!![i]!!.validDays!!.size) {

                            if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",false)) {
                                if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 1) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.saturday)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 2) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.sunday)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 3) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.monday)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 4) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.tuesday)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 5) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.wednesday)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 6) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.thursday)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 7) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.friday)
                                }
                            } else {
                                if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 1) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.saturday_ar)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 2) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.sunday_ar)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 3) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.monday_ar)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 4) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.tuesday_ar)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 5) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.wednesday_ar)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 6) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.thursday_ar)
                                } else if (result.data!!.promotions!![i]!!.validDays!![j]!!.weekDay == 7) {
                                    result.data!!.promotions!![i]!!.validDays!![j]!!.mweekDay =  fragment.resources.getString(R.string.friday_ar)
                                }
                            }
                            j++
                        }
                    }
                    // The two header lists hold English and Arabic titles in step, one entry per
                    // non-empty coupon list, in the order available, used, expired.
                    val couponsList = ArrayList<String>()
                    val couponsList_ar = ArrayList<String>()

                    // Example: two available promotions, no used ones and one expired give headers
                    // [available, expired], with the same two titles in couponsList_ar.
                    if (result.data!!.promotions!!.size != 0) {
                        couponsList.add( fragment.resources.getString(R.string.available_coupon))
                        couponsList_ar.add( fragment.resources.getString(R.string.available_coupon_ar))
                    }

                    if (result.data!!.usedpromotions!!.size != 0) {
                        couponsList.add( fragment.resources.getString(R.string.used_coupon))
                        couponsList_ar.add( fragment.resources.getString(R.string.used_coupon_ar))
                    }
                    if (result.data!!.expiredpromotions!!.size != 0) {
                        couponsList.add( fragment.resources.getString(R.string.expired_coupon))
                        couponsList_ar.add( fragment.resources.getString(R.string.expired_coupon_ar))
                    }
                    // Only when all three lists are empty is txt_deals made visible with the
                    // no-coupons message; this block never hides it again.
                    if (couponsList.size == 0) {
                       fragment.txt_deals.setVisibility(View.VISIBLE)
                        if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",false)) {
                           fragment.txt_deals.setText("" +  fragment.resources.getString(R.string.no_coupons_available))
                        } else {
                           fragment.txt_deals.setText("" +  fragment.resources.getString(R.string.no_coupons_available_ar))
                        }
                    }
                    // The adapter takes both header lists plus the three promotion lists, so the
                    // header order above must match the order in which it reads those lists.
                    fragment.madapter = PromotionListAdapter(fragment.requireActivity(), couponsList, couponsList_ar, result.data!!.promotions, result.data!!.usedpromotions, result.data!!.expiredpromotions, fragment.requireActivity())
                   fragment.coupons_list.setAdapter( fragment.madapter)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // Handler() with no argument binds to the calling thread's Looper; the canvas
                    // is hidden 1600 ms after this point.
                    Handler().postDelayed(Runnable {  fragment.img_canvas.setVisibility(View.GONE) }, 1600)
                    if ( api.customDialog != null) {
                         api.customDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                }
            } else {
                try {
                    // On a false status the server's own message text is shown, picking messageEn
                    // or messageAr by language.
                    val strMessage = result.messageEn
                    if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",true)) {
                        // Exceptions from showing the dialog, including IllegalStateException from
                        // requireActivity when the fragment is detached, are swallowed by the
                        // empty catch.
                        Constants.showOneButtonAlertDialog(strMessage, fragment.requireActivity().resources.getString(R.string.app_name), fragment.requireActivity().resources.getString(R.string.ok), fragment.requireActivity())
                    } else {
                        Constants.showOneButtonAlertDialog(result.messageAr, fragment.requireActivity().resources.getString(R.string.app_name_ar), fragment.requireActivity().resources.getString(R.string.ok_ar), fragment.requireActivity())
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            try {
                // 403 leads to a token refresh, 401 to a logout, and any other error code to a
                // cannot-reach-server toast.
                if (response.code() == 403) {
                    // Only smile_loyality_bool is left true among the four fragment flags before
                    // the refresh starts.
                    fragment. convert_points_bool = false
                    fragment. deals_bool = false
                    fragment.loyality_history_bool = false
                    fragment. smile_loyality_bool = true
                    // Connectivity is judged by comparing NetworkUtil's status text with the
                    // literal "Not connected to Internet"; offline, no refresh runs and only a
                    // toast appears.
                    if (!NetworkUtil.getConnectivityStatusString(fragment.requireActivity()).equals("Not connected to Internet", ignoreCase = true)) {
                         fragment.RefreshTokenApi().execute()
                    } else {
                        if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",true)) {
                            Toast.makeText(fragment.requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(fragment.requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 hands control to LogoutAsyncTask with no retry.
                    LogoutAsyncTask(fragment.requireActivity()).execute()
                } else {
                    // Logs only a fixed tag and text; the status code is not recorded.
                    Log.i("TAG", "onrespon: ")
                    if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",true)) {
                        Toast.makeText(fragment.requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(fragment.requireActivity(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
            }
        }

        // Runs after every branch above, error codes included, so the loading canvas and the
        // dialog are cleared however the response ended.
        try {
            Handler().postDelayed(Runnable {  fragment.img_canvas.setVisibility(View.GONE) }, 1600)
            if ( api.customDialog != null) {
                 api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called when no HTTP reply arrives; the same connectivity text check decides between the
     * connection-error and cannot-reach-server toasts.
     */
    override fun onFailure(call: Call<SmileDetailsList>, t: Throwable) {
        try {
            if (NetworkUtil.getConnectivityStatusString(fragment.requireActivity()).equals("Not connected to Internet", ignoreCase = true)) {
                if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",true)) {
                    Toast.makeText(fragment.requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(fragment.requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            } else {
                if (LanguagePreferences(fragment.requireActivity()).Language().equals("En",true)) {
                    Toast.makeText(fragment.requireActivity(), R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(fragment.requireActivity(), R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
        }

        // Clears the loading state the same way as onResponse and logs the Throwable; any
        // exception here, such as a detached fragment, is swallowed.
        try {
            Handler().postDelayed(Runnable { fragment.img_canvas.setVisibility(View.GONE) }, 1600)
            Log.i("TAG", "onFailure: $t")
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

}
