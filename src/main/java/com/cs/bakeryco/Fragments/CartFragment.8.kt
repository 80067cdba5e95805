package com.cs.bakeryco.Fragments

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmRecommendedAdapter
import com.cs.bakeryco.Adapters.RewardsItemsAdapter
import com.cs.bakeryco.Adapters.WishItemsListAdapter
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import java.util.ArrayList

// Holds the shared state of the cart screen and the background tasks that send
// cart requests to the server.
class CartFragment : Fragment(), AddToCartPos, FrequencyListener {
    var cartInfolist = ArrayList<CartsInfoList.DataEntity>()

    inner class AddressidApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON body is built here on the main thread, before doInBackground runs, so the
            // background step only reads inputStr.
            inputStr = prepareAddressIDJson()
            try {
                val builder = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val view =
                    if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true))
                        inflater.inflate(R.layout.progress_bar_alert, null)
                    else
                        inflater.inflate(R.layout.progress_bar_alert_ar, null)
                // The builder is null when the fragment has no context; the !! then throws and the
                // surrounding catch drops the whole dialog setup.
                builder!!.setView(view)
                builder.setCancelable(false)
                customDialog = builder.create()
                // Showing can fail with BadTokenException when the activity window is gone; this
                // is only logged, and the sizing below still runs.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val params = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                params.copyFrom(window.attributes)
                // getSize reports the usable display size in pixels, so the width below follows
                // the current orientation.
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // The progress dialog takes 45% of the screen width
                params.width = (size.x * 0.45).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            } catch (ignored: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call =apiService.getAddressId(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        inputStr!!
                    )
                )
            // Enqueue returns at once, so this task always returns null; the reply is handled
            // later by the callback object, which gets both the fragment and this task, presumably
            // so it can dismiss customDialog.
            call!!.enqueue(AddressidApiDoInBackground1(this@CartFragment, this))
            return null
        }
    }

    inner class CartsInfoApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareCartsInfoJson()
            // The list is emptied before the request goes out, so it holds only the entries from
            // the latest reply.
            cartInfolist.clear()
            // When the fragment is detached, no dialog is shown, but inputStr is already built and
            // the list already cleared, and the request still goes out from doInBackground.
            if (!isAdded || requireActivity() == null) {
                return
            }
            // Unlike the other two tasks, this setup has no catch around it, so a failure here is
            // thrown out of onPreExecute.
            val builder = context?.let { AlertDialog.Builder(it) }
            val inflater = layoutInflater
            val view = if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true))
                inflater.inflate(R.layout.progress_bar_alert, null)
            else
                inflater.inflate(R.layout.progress_bar_alert_ar, null)
            builder!!.setView(view)
            builder.setCancelable(false)
            customDialog = builder.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val params = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The progress dialog takes 45% of the screen width
            params.width = (size.x * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }

        override fun doInBackground(vararg params: String?): String? {

            // ApiClient.client must be set up before this runs; the !! throws when it is null.
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getCartsInfo(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    inputStr!!
                )
            )
            // Like the other tasks, this returns before the reply arrives, and the callback gets
            // the fragment and this task.
            call!!.enqueue(CartsInfoApiDoInBackground1(this@CartFragment,this))
            return null
        }
    }

    /**
     * These views and flags are static, so they outlive any one fragment instance, and the
     * lateinit views throw when read before they are assigned.
     */
    companion object {
        lateinit var total_price: TextView
        lateinit var wishListAdapter: WishItemsListAdapter
        lateinit var wish_list: RecyclerView
        lateinit var rewardAdapter: RewardsItemsAdapter
        lateinit var reward_list: RecyclerView
        lateinit var mtxt_recommended: TextView
        lateinit var mtxt_wishlist: TextView
        lateinit var mrecommend_list: RecyclerView
        lateinit var madapter1: ConfirmRecommendedAdapter
        lateinit var mtxt_qty: TextView
        lateinit var redeem_rewards_layout: LinearLayout
        lateinit var txt_congrats: TextView
        lateinit var txt_check_out_btn: LinearLayout
        /**
         * Plain shared fields with no locking; they are only consistent when read and written on
         * one thread.
         */
        var pos: Int = 0
        var cart_id: Int = 0
        var remove_reward_points: Int = 0
        var applied_reward_points: Int = 0
        var apply_reward: Int = 0
        var updatecatlog: Boolean = false
        var changecatlog: Boolean = false
        var swipe = true
        var changeAddress:Boolean=false
        var outofstock:Boolean=false
        /**
         * Starts empty until a value is stored in it.
         */
        var items_reward_applied:String=""
    }

    inner class EmptyCartApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The same prepared body is sent to either endpoint below, so prepareEmptyCartJson
            // must build JSON that fits whichever request frequency_bool selects.
            inputStr = prepareEmptyCartJson()
            try {
                val builder = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val view =
                    if (LanguagePreferences(requireContext()).Language().equals("En", ignoreCase = true))
                        inflater.inflate(R.layout.progress_bar_alert, null)
                    else
                        inflater.inflate(R.layout.progress_bar_alert_ar, null)
                builder!!.setView(view)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val params = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                params.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // The progress dialog takes 45% of the screen width
                params.width = (size.x * 0.45).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            } catch (ignored: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            // Updates the delivery frequency when it was changed, otherwise empties the cart
            var call:Call<LogoutList>?
            if(frequency_bool){
                call = apiService.getUpdateFreq(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        inputStr!!
                    )
                )
            }else {
                call = apiService.getEmptyCart(
                    RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        inputStr!!
                    )
                )
            }
            // Both calls share one callback, and both return a LogoutList reply.
            call!!.enqueue(EmptyCartApiDoInBackground1(this@CartFragment, this))
            return null
        }
    }
}
