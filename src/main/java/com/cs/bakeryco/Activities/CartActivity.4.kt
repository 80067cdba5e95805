package com.cs.bakeryco.Activities

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.NetworkUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * pos and cart_id live in the companion object, so every instance of this activity shares them and
 * they outlast a single instance for as long as the process lives.
 */
class CartActivity : AppCompatActivity(), AddToCartPos, FrequencyListener {
    companion object {
        /**
         * Last frequency index chosen through changePos; initView reads it again, so it must stay
         * within the bounds of frequencyLists.
         */
        private var pos: Int = 0
        /**
         * Set only by the multi-cart branch of cartInfoData; initView1 copies it into orderid, so
         * the value used is whichever cart that branch matched last.
         */
        var cart_id = 0
    }

    lateinit var context: Context
    private var orderid: Int = 0
    private var changeAddress = false
    private var remove_reward = false
    /**
     * Filled elsewhere; changePos, initView and frequency_change all index into it, so it has to
     * hold that index before any of them runs.
     */
    internal var frequencyLists = ArrayList<LoadCartList.Frequency>()
    private var frequency_name = ""
    /**
     * -1 until a frequency has been picked.
     */
    private var frequency_id = -1
    private var frequency_bool = false

    /**
     * Builds an empty JSON object, so the request carries no fields.
     */
    private fun prepareRefreshTokenJson(): String {
        val jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    private fun prepareCartsInfoJson(): String {
        val jsonObject = JSONObject()
        try {
            // RequestBy is always sent as 2; a JSONException here is only printed, and the method
            // still returns the object.
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "prepareAddressListJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Chooses one cart from the server list and loads it. With several carts, the first one whose
     * subscription flag matches the saved preference wins, and the rest are ignored. With one
     * cart, it loads only when its flag matches the preference; otherwise it shows the matching
     * "empty" message. With zero carts, it shows the no-record layout with whatever text it
     * already had.
     */
    fun cartInfoData(cartsInfolist: CartsInfoList) {
        if (cartsInfolist.getData()!!.size > 1) {
            for (i in 0 until cartsInfolist.getData()!!.size) {
                // Pick the cart whose subscription type matches the saved preference
                if (cartsInfolist.getData()!![i]!!.isSubscription() == LanguagePreferences(this).IsSubscribe()) {
                    LanguagePreferences(this).SubscribeData(cartsInfolist.getData()!![i]!!.isSubscription())
                    LanguagePreferences(this).OrderID(cartsInfolist.getData()!![i]!!.getId())
                    orderid = cartsInfolist.getData()!![i]!!.getId()
                    cart_id = orderid
                    // All content layouts are hidden before the load starts, so nothing from an
                    // earlier cart shows while LoadCartApi is running.
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.GONE
                    // remove_reward is always the opposite of changeAddress, so a change of
                    // address keeps the reward and any other reload drops it.
                    if (changeAddress) {
                        remove_reward = false
                    } else {
                        remove_reward = true
                    }
                    // Connectivity is detected by comparing the status text from NetworkUtil, so
                    // it depends on that exact wording.
                    if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                        LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Stops at the first match, so duplicate matching carts never trigger a second
                    // load.
                    break
                }
            }
        } else if (cartsInfolist.getData()!!.size == 1) {
            if (cartsInfolist.getData()!![0]!!.isSubscription()) {
                // IsSubscribe() is non-null asserted; a null preference throws here.
                if (LanguagePreferences(this).IsSubscribe()!!) {
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.GONE
                    LanguagePreferences(this).SubscribeData(cartsInfolist.getData()!![0]!!.isSubscription())
                    LanguagePreferences(this).OrderID(cartsInfolist.getData()!![0]!!.getId())
                    orderid = cartsInfolist.getData()!![0]!!.getId()
                    if (changeAddress) {
                        remove_reward = false
                    } else {
                        remove_reward = true
                    }
                    if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                        LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // This language check is case-sensitive, unlike the ignoreCase = true checks
                    // used for the connection toasts.
                    if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                        txt_no_record_found.text = "" + resources.getString(R.string.your_card_is_empty)
                    } else {
                        txt_no_record_found.text = "" + resources.getString(R.string.your_card_is_empty_ar)
                    }
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.VISIBLE
                }
            } else {
                // Single non-subscription cart while the user is in subscription mode: show the
                // subscription-specific empty message instead of loading.
                if (LanguagePreferences(this).IsSubscribe()!!) {
                    if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
                        txt_no_record_found.text = "" + resources.getString(R.string.your_card_is_empty_sub)
                    } else {
                        txt_no_record_found.text = "" + resources.getString(R.string.your_card_is_empty_sub_ar)
                    }
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.VISIBLE
                } else {
                    empty_cart_layout.visibility = View.INVISIBLE
                    nested_scroll_view.visibility = View.GONE
                    layout_bottom_bar.visibility = View.GONE
                    carts_info_layout.visibility = View.GONE
                    no_record_found_layout.visibility = View.GONE
                    LanguagePreferences(this).SubscribeData(cartsInfolist.getData()!![0]!!.isSubscription())
                    LanguagePreferences(this).OrderID(cartsInfolist.getData()!![0]!!.getId())
                    orderid = cartsInfolist.getData()!![0]!!.getId()
                    if (changeAddress) {
                        remove_reward = false
                    } else {
                        remove_reward = true
                    }
                    if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
                        LoadCartApi().execute()
                    } else {
                        if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                            Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        } else {
            // An empty data list ends here; a null list has already thrown at the size check.
            empty_cart_layout.visibility = View.INVISIBLE
            nested_scroll_view.visibility = View.GONE
            layout_bottom_bar.visibility = View.GONE
            carts_info_layout.visibility = View.GONE
            no_record_found_layout.visibility = View.VISIBLE
        }
    }

    fun initRewardView() {
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
            RewardPointsApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reloads using the shared cart_id rather than a fresh cart list, resetting the layouts the
     * same way cartInfoData does.
     */
    fun initView1() {
        orderid = cart_id
        empty_cart_layout.visibility = View.INVISIBLE
        nested_scroll_view.visibility = View.GONE
        layout_bottom_bar.visibility = View.GONE
        carts_info_layout.visibility = View.GONE
        no_record_found_layout.visibility = View.GONE
        if (changeAddress) {
            remove_reward = false
        } else {
            remove_reward = true
        }
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
            LoadCartApi().execute()
        } else {
            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The selected index is stored in the shared pos before it is used, so a later initView picks
     * up the same frequency.
     */
    override fun changePos(action_bar_back_btn: Int?) {
        // A null position throws here.
        pos = action_bar_back_btn!!
        if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
            frequency_name = frequencyLists[pos].getNameEn()!!
        } else {
            frequency_name = frequencyLists[pos].getNameAr()!!
        }
        frequency_id = frequencyLists[pos].getId()
        // frequency_bool marks that a frequency has been chosen; it is set on every path that
        // selects one.
        txt_frequency.text = "" + frequency_name
        frequency_bool = true
        FrequancyService()
    }

    /**
     * Applies the frequency at the saved pos again, using the same steps as changePos.
     */
    fun initView() {
        if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
            frequency_name = frequencyLists[pos].getNameEn()!!
        } else {
            frequency_name = frequencyLists[pos].getNameAr()!!
        }
        frequency_id = frequencyLists[pos].getId()
        txt_frequency.text = "" + frequency_name
        frequency_bool = true
        FrequancyService()
    }

    /**
     * The data argument is not read; position indexes frequencyLists, so both must describe the
     * same list.
     */
    override fun frequency_change(data: ArrayList<LoadCartList.Frequency>?, position: Int) {
        if (LanguagePreferences(this).Language().equals("En", ignoreCase = false)) {
            frequency_name = frequencyLists[position].getNameEn()!!
        } else {
            frequency_name = frequencyLists[position].getNameAr()!!
        }
        frequency_id = frequencyLists[position].getId()
        txt_frequency.text = "" + frequency_name
        frequency_bool = true
        FrequancyService()
    }

    /**
     * Every frequency selection ends by running EmptyCartApi, which needs a connection; offline,
     * the user gets only a toast, while the frequency fields set just before this call stay
     * changed.
     */
    fun FrequancyService() {
        if (!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet", ignoreCase = true)) {
            EmptyCartApi().execute()
        } else {
            if (LanguagePreferences(this).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(this, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
