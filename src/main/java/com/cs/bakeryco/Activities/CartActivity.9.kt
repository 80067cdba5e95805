package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.ConfirmRecommendedAdapter
import com.cs.bakeryco.Adapters.RewardsItemsAdapter
import com.cs.bakeryco.Adapters.WishItemsListAdapter
import com.cs.bakeryco.Dialogs.CustomInfoDialog
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.UpdateInfoList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartActivity : AppCompatActivity(), AddToCartPos, FrequencyListener {
    lateinit var context: Context

    /**
     * Runs in the background only to queue the request; doInBackground returns null as soon as
     * enqueue is called, so onPostExecute never sees the response. The progress dialog is closed
     * from the Retrofit callback instead.
     */
    inner class CartsInfoApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON is built here on the main thread, before doInBackground reads inputStr with
            // !!, so this assignment must stay ahead of execution.
            inputStr = prepareCartsInfoJson()

            val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val inflater = layoutInflater
            val layout: Int
            if (LanguagePreferences(this@CartActivity.context).Language().equals("En")) {
                layout = R.layout.progress_bar_alert
            } else {
                layout = R.layout.progress_bar_alert_ar
            }
            val dialogView = inflater.inflate(layout, null)
            // context is lateinit and non-null, so the let always yields a builder; an
            // uninitialised context throws before this line instead.
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)

            customDialog = dialogBuilder.create()
            // show() can throw BadTokenException when the activity window is gone; it is logged
            // and the code goes on to size the dialog's window regardless.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            val display = windowManager.defaultDisplay
            val size = Point()

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Copying the current attributes first keeps the dialog's other window settings when
            // width and height are overwritten below.
            layoutParams.copyFrom(window!!.attributes)

            // Size the dialog to 45% of the screen width
            display.getSize(size)
            // With a 1080 px wide display this gives (1080 * 0.45).toInt() = 486 px; height
            // follows the content.
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = layoutParams

        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java!!)
            val body = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                inputStr!!
            )
            val call = apiService.getCartsInfo(body)
            // enqueue is asynchronous, so this call does not block the worker thread; onResponse
            // and onFailure arrive later, after doInBackground has returned.
            call!!.enqueue(object : Callback<CartsInfoList> {
                override fun onResponse(call: Call<CartsInfoList>, response: Response<CartsInfoList>) {
                    // The dialog is dismissed on both response and failure so a non-cancelable
                    // dialog is never left on screen; the response body is not read here.
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<CartsInfoList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })

            return null
        }

    }

    /**
     * Same flow as CartsInfoApi, using prepareAddressIDJson and getAddressId; the response is
     * typed LogoutList and is not read.
     */
    inner class AddressidApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAddressIDJson()

            val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
            val inflater = layoutInflater
            val layout: Int
            if (LanguagePreferences(this@CartActivity.context).Language().equals("En")) {
                layout = R.layout.progress_bar_alert
            } else {
                layout = R.layout.progress_bar_alert_ar
            }
            val dialogView = inflater.inflate(layout, null)
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)

            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            val display = windowManager.defaultDisplay
            val size = Point()

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window!!.attributes)

            // Size the dialog to 45% of the screen width
            display.getSize(size)
            layoutParams.width = (size.x * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = layoutParams

        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java!!)
            val body = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                inputStr!!
            )
            val call = apiService.getAddressId(body)
            call!!.enqueue(object : Callback<LogoutList> {
                override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<LogoutList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })

            return null
        }

    }

    /**
     * Same flow as CartsInfoApi, but the whole dialog setup is wrapped in a catch that swallows
     * any exception, so a setup failure leaves customDialog possibly null and the request still
     * runs.
     */
    inner class AppVersionApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAppVersionJson()
            try {

                val dialogBuilder = context?.let { androidx.appcompat.app.AlertDialog.Builder(it) }
                val inflater = layoutInflater
                val layout: Int
                // Uses the activity itself rather than the context field; any language value other
                // than "En" picks the Arabic layout.
                if (LanguagePreferences(this@CartActivity).Language().equals("En")) {
                    layout = R.layout.progress_bar_alert
                } else {
                    layout = R.layout.progress_bar_alert_ar
                }
                val dialogView = inflater.inflate(layout, null)
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)

                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                val display = windowManager.defaultDisplay
                val size = Point()

                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(window!!.attributes)

                // Size the dialog to 45% of the screen width
                display.getSize(size)
                layoutParams.width = (size.x * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
            } catch (e: java.lang.Exception) {

            }
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java!!)
            val body = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                inputStr!!
            )
            val call = apiService.getAppVerion(body)
            call!!.enqueue(object : Callback<UpdateInfoList> {
                override fun onResponse(call: Call<UpdateInfoList>, response: Response<UpdateInfoList>) {
                    customDialog?.dismiss()
                }

                override fun onFailure(call: Call<UpdateInfoList>, t: Throwable) {
                    customDialog?.dismiss()
                }
            })

            return null
        }

    }

    override fun FrequencyType(year: Int, month: Int, day: Int) {
    }

    /**
     * Stores the values in companion fields, so they are shared by every CartActivity instance and
     * survive this one.
     */
    override fun AddToCartPosition(ScrollPos: Int, CartID: Int) {

        cart_id = CartID
        pos = ScrollPos
    }

    /**
     * These fields live for the whole process, not one activity instance. The lateinit views and
     * adapters throw UninitializedPropertyAccessException if read before they are assigned, and
     * once set they keep references to views after the activity is destroyed.
     */
    companion object {

        var changecatlog: Boolean = false
        var outofstock: Boolean = false
        /**
         * Starts true; the other flags and counters start at false or 0.
         */
        var swipe: Boolean = true
        var pos: Int = 0
        var cart_id: Int = 0
        var apply_reward: Int = 0
        var remove_reward_points: Int = 0
        lateinit var total_price: TextView
        lateinit var mtxt_qty: TextView
        lateinit var mrecommend_list: RecyclerView
        lateinit var madapter1: ConfirmRecommendedAdapter
        lateinit var mtxt_recommended: TextView
        lateinit var mtxt_wishlist: TextView
        lateinit var wish_list: RecyclerView
        lateinit var wishListAdapter: WishItemsListAdapter
        lateinit var customInfoDialog: CustomInfoDialog
        lateinit var txt_check_out_btn: LinearLayout
        lateinit var header_name: TextView
        lateinit var redeem_rewards_layout: LinearLayout
        lateinit var txt_congrats: TextView
        lateinit var reward_list: RecyclerView
        lateinit var rewardAdapter: RewardsItemsAdapter
        /**
         * Starts empty, meaning no reward items applied until it is set.
         */
        var items_reward_applied: String=""
        var applied_reward_points: Int = 0

}
}
