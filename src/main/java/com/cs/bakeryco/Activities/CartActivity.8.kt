package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import com.cs.bakeryco.Widgets.NetworkUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Implements AddToCartPos and FrequencyListener; onFrequencyReceived is left with an empty body.
 */
class CartActivity : AppCompatActivity(), AddToCartPos, FrequencyListener {

    lateinit var context: Context
    private var empty_cart_bool = false
    private var load_cart_bool = false
    private var add_to_cart_bool = false
    private var carts_bool = false
    private var address_list_bool = false
    private var address_id_bool = false
    private var reward_points_bool = false
    private var wishlist_service_bool = false
    private var remove_wishlist_item_bool = false
    private var addToWishlist_service_bool = false
    /**
     * Stays 0 until it is set elsewhere; while it is 0 the subscription reload in onResume never
     * runs.
     */
    private var orderid = 0
    private var remove_reward = false

    // Runs the request selected by the first set flag, or shows a connection error when offline
    fun serviceCall() {
        // Only the first set flag in this order is served: carts, add to cart, empty cart, load
        // cart, address list, address id, reward points, wishlist, remove wishlist item, add to
        // wishlist. Several flags set at once still start one request per call.
        if (carts_bool) {
            // Connectivity is decided by comparing NetworkUtil's status text with "Not connected
            // to Internet", so this check depends on that exact wording.
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                CartsInfoApi().execute()
            }
            else{
                // Any language value other than "En" (case-insensitive) gets the Arabic message.
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (add_to_cart_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                AddToCartApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (empty_cart_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                EmptyCartApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(this@CartActivity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (load_cart_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                LoadCartApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (address_list_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                AddressListApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (address_id_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                AddressidApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (reward_points_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                RewardPointsApi().execute()
            }
            else{
                if (LanguagePreferences(context).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (wishlist_service_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                WishlistApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (remove_wishlist_item_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                RemoveWishlistItemApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if (addToWishlist_service_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                AddItemToWishlistApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The wishlist is fetched on every resume, not only on first start.
        if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
            WishlistApi().execute()
        }
        else{
            if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            }
            else{
                Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }

        }
        // checkThemeColor is force-unwrapped, so a null from the preferences throws here on every
        // resume.
        if(UserPreferences(this@CartActivity).checkThemeColor()!!) {
            // The "Black" theme forces white text and a white add_menu background instead of the
            // stored text and foreground colours.
            if (UserPreferences(this@CartActivity).themeName().equals("Black",ignoreCase = true)){
                mtxt_recommended.setTextColor(Color.parseColor("#FFFFFF"))
            mtxt_wishlist.setTextColor(Color.parseColor("#FFFFFF"))
            txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
                // The cast assumes add_menu's background is a GradientDrawable; any other
                // background type throws ClassCastException.
                val img = add_menu.background as GradientDrawable
                img.setColor(Color.parseColor("#FFFFFF"))
            }
            else {
                (add_menu.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this@CartActivity).foregroundColor()))
                mtxt_recommended.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
                mtxt_wishlist.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
                header_name.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
                add_menu.setTextColor(Color.parseColor(UserPreferences(this@CartActivity).textColor()))
            }

            // These apply in both custom-theme branches; Color.parseColor throws
            // IllegalArgumentException if a stored colour string is not a valid colour.
            confirm_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@CartActivity).backgroundColor()))
            no_record_found_layout.setBackgroundColor(Color.parseColor(UserPreferences(this@CartActivity).backgroundColor()))
            select_address_btn.setBackgroundColor(Color.parseColor(UserPreferences(this@CartActivity).foregroundColor()))
            img_loc.setImageDrawable(Constants.changeDrawableColor(this@CartActivity, R.drawable.get_direction, Color.parseColor(UserPreferences(this@CartActivity).foregroundColor())))
            (add_more_layout1.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this@CartActivity).foregroundColor()))
            (txt_check_out_btn.background as GradientDrawable).setColor(Color.parseColor(UserPreferences(this@CartActivity).foregroundColor()))
        }
        else {
            // Without a custom theme the fixed default "#6B796C" is used for the accent views and
            // white for the header text.
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            img_loc.setImageDrawable(Constants.changeDrawableColor(this@CartActivity, R.drawable.get_direction, Color.parseColor("#6B796C")))
            (add_menu.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            add_menu.setTextColor(Color.parseColor("#FFFFFF"))
            (add_more_layout1.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
            (txt_check_out_btn.background as GradientDrawable).setColor(Color.parseColor("#6B796C"))
        }
        // Reloads the cart with remove_reward set only for a subscribed user who already has a
        // non-zero orderid; with orderid still 0 this step is skipped.
        if(LanguagePreferences(this@CartActivity).IsSubscribe()!! && orderid!=0) {
            // Set before LoadCartApi starts so the load sees the flag; it stays true even when the
            // device is offline and no request is made.
            remove_reward = true
            if(!NetworkUtil.getConnectivityStatusString(this@CartActivity).equals("Not connected to Internet", ignoreCase = true)){
                LoadCartApi().execute()
            }
            else{
                if (LanguagePreferences(this@CartActivity).Language().equals("En",true)){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(this@CartActivity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("TAG", "onDestroy: ")
    }

    override fun onFrequencyReceived() {

    }

    /**
     * Builds the request body on the UI thread in onPreExecute, then only enqueues the call in
     * doInBackground, so the response arrives through CartActivityAddToCartCallback and the task
     * itself always returns null.
     */
    private inner class AddToCartApi : AsyncTask<String, Int, String>() {
         var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            // wishlist_bool picks which body is sent: the wishlist variant from
            // prepareWishlistAddToCartJson, otherwise the plain cart body from
            // prepareAddToCartJson.
            if(wishlist_bool) {
                inputStr = prepareWishlistAddToCartJson()
            }
            else{
                inputStr = prepareAddToCartJson()
            }
        }

        protected override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            // inputStr is set in onPreExecute before this runs; if the prepare method returned
            // null, the !! here throws inside the background thread.
            val call = apiService.getAddToCart(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr?.toString()!!))
            // enqueue is asynchronous, so this method returns at once and any progress or result
            // handling belongs to the callback, not to onPostExecute.
            call!!.enqueue(CartActivityAddToCartCallback(this@CartActivity))
            return null
        }

    }

    private inner class AddItemToWishlistApi : AsyncTask<String, Int, String>() {
         var inputStr: String? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAdditemToWishlistJson()
        }

        protected override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getAddToWishlist(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr?.toString()!!))
            call!!.enqueue(CartActivityAddItemToWishlistCallback(this@CartActivity))
            return null
        }

    }

    private inner class AddressListApi : AsyncTask<String, Int, String>() {
         var inputStr: String? = null
         var customDialog: AlertDialog?=null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAddresslistJson()
            val dialogBuilder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }

            val inflater: LayoutInflater = layoutInflater
            var dialogView: View? = null
            // equals with ignoreCase false makes this check case-sensitive, unlike the "En" checks
            // elsewhere, so a value such as "en" selects the _ar layout.
            if(LanguagePreferences(this@CartActivity).Language().equals("En",false)) {
                dialogView = inflater.inflate(R.layout.progress_bar_alert, null)
            }
            else{
                dialogView = inflater.inflate(R.layout.progress_bar_alert_ar, null)
            }
            // dialogBuilder is null only when context is null; the !! then throws before any
            // dialog is built.
            dialogBuilder!!.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            // show can throw BadTokenException when the activity window is no longer valid; it is
            // logged and setup continues on the unshown dialog.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString() + "")
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            // The dialog is sized to 45% of the display width, e.g. a 1080 px wide screen gives a
            // 486 px wide dialog; height wraps its content.
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        protected override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)
            val call = apiService.getAddresslist(RequestBody.create("application/json".toMediaTypeOrNull(), inputStr?.toString()!!))
            // The task itself is passed to the callback along with the activity, which gives the
            // callback access to customDialog.
            call!!.enqueue(CartActivityAddressListCallback(this@CartActivity,this))
            return null
        }

    }


}
