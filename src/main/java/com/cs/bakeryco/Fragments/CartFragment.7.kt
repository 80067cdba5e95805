package com.cs.bakeryco.Fragments

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Adapters.DeliveryFreqAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.CartsInfoList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.util.ArrayList

class CartFragment : Fragment(), AddToCartPos, FrequencyListener {

    private var carts_bool = false
    private var empty_cart_bool = false
    private var add_to_cart_bool = false
    private var addItemToWishlist_bool = false
    private var load_cart_bool = false
    private var address_list_bool = false
    private var address_id_bool = false
    private var reward_points_bool = false
    private var remove_reward = false
    private var cartInfolist: ArrayList<CartsInfoList.DataEntity>? = ArrayList()
    private var wishlist_service_bool = false
    private var remove_wishlist_item_bool = false

    private inner class AddToCartApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON is built in onPreExecute, on the main thread, so it reads fragment state
            // before the background step starts; wishlist_bool picks the wishlist-to-cart payload
            // over the plain cart payload.
            if (wishlist_bool) {
                inputStr = prepareWishlistAddToCartJson()
            } else {
                inputStr = prepareAddToCartJson()
            }
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)

            val activationCall =
                apiService.getAddToCart(RequestBody.create("application/json".toMediaTypeOrNull(),
                    inputStr!!
                ))
            // The call is enqueued, so the response arrives later in AddToCartCallback;
            // doInBackground returns null at once and the task itself carries no result.
            activationCall!!.enqueue(AddToCartCallback(this@CartFragment))

            return null
        }
    }

    private inner class AddItemToWishlistApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareAdditemToWishlistJson()
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)

            val activationCall =
                apiService.getAddToWishlist(RequestBody.create("application/json".toMediaTypeOrNull(),
                    inputStr!!
                ))
            activationCall!!.enqueue(AddItemToWishlistCallback(this@CartFragment))

            return null
        }
    }

    // Starts the request for the first flag that is set, or shows a connection error when offline.
    fun serviceCall() {
        // Only the first set flag in this chain is served per call, so if several flags are true
        // the later ones are skipped until their flag is the first one left set.
        if (carts_bool) {
            // Offline is detected by comparing the status text, ignoring case, with "Not connected
            // to Internet"; any other text counts as connected.
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                CartsInfoApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (add_to_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                AddToCartApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (addItemToWishlist_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                AddItemToWishlistApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (empty_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                EmptyCartApi().execute()
            } else if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (load_cart_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                LoadCartApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (address_list_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                AddressListApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (address_id_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                AddressidApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (reward_points_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                RewardPointsApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (wishlist_service_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                WishlistApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else if (remove_wishlist_item_bool) {
            if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals("Not connected to Internet",
                    ignoreCase = true)
            ) {
                RemoveWishlistItemApi().execute()
            } else if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // The !! throws when IsSubscribe returns null; the surrounding catch swallows that and
            // the cart reload is skipped.
            val isSubscription = LanguagePreferences(requireActivity()).IsSubscribe()!!
            if (isSubscription) {
                // Reloading only when the list already holds items means an empty cart is not
                // refetched on resume.
                if (cartInfolist!!.size != 0) {
                    // This is set before the connectivity check, so it stays true even when
                    // offline and no reload runs.
                    remove_reward = true
                    // This check goes through the Widgets NetworkUtil by its full name, while
                    // serviceCall uses the unqualified NetworkUtil.
                    if (!com.cs.bakeryco.Widgets.NetworkUtil.getConnectivityStatusString(requireActivity())
                            .equals("Not connected to Internet", ignoreCase = true)
                    ) {
                        LoadCartApi().execute()
                    } else if (LanguagePreferences(requireActivity()).Language().equals("En", ignoreCase = true)) {
                        Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireActivity(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        try {
            // The dialog is held statically on the adapter, so it can outlive the screen that
            // opened it; it is closed on every resume and any failure doing so is ignored.
            DeliveryFreqAdapter.customInfoDialog?.dismiss()
        } catch (e: Exception) {

        }
        // The !! throws when checkThemeColor returns null, and nothing here catches it, so the
        // resume would crash.
        if (UserPreferences(requireActivity()).checkThemeColor()!!) {
            // The black theme uses white text and a white add_menu background regardless of the
            // stored colours.
            if (UserPreferences(requireActivity()).themeName().equals("Black", ignoreCase = true)) {
                mtxt_recommended.setTextColor(Color.parseColor("#FFFFFF"))
                mtxt_wishlist.setTextColor(Color.parseColor("#FFFFFF"))
                txt_no_record_found.setTextColor(Color.parseColor("#FFFFFF"))
                header_name.setTextColor(Color.parseColor("#FFFFFF"))
                // These casts assume each view's background is a GradientDrawable; any other
                // background type throws ClassCastException.
                val drawable = add_menu.background as GradientDrawable
                drawable.setColor(Color.parseColor("#FFFFFF"))
            } else {

                val drawable = add_menu.background as GradientDrawable
                // Color.parseColor throws IllegalArgumentException for a stored colour that is not
                // a valid colour string.
                drawable.setColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))

                mtxt_recommended.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                mtxt_wishlist.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                txt_no_record_found.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                header_name.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
                add_menu.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))
            }
            // These backgrounds use the stored theme colours for both the black theme and the
            // others.
            confirm_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
            no_record_found_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))

            select_address_btn.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            img_loc.setImageDrawable(Constants.changeDrawableColor(requireActivity(),
                R.drawable.get_direction,
                Color.parseColor(UserPreferences(requireActivity()).foregroundColor())))
            val drawable123 = add_more_layout1.background as GradientDrawable
            drawable123.setColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
            val drawable1234 = txt_check_out_btn.background as GradientDrawable
            drawable1234.setColor(Color.parseColor(UserPreferences(requireActivity()).foregroundColor()))
        } else {
            // Without a custom theme, the fixed colour #6B796C is applied to the icon and button
            // backgrounds, and the header text is white.
            header_name.setTextColor(Color.parseColor("#FFFFFF"))
            img_loc.setImageDrawable(Constants.changeDrawableColor(requireActivity(), R.drawable.get_direction, Color.parseColor("#6B796C")))
            val drawable = add_menu.background as GradientDrawable
            drawable.setColor(Color.parseColor("#6B796C"))
            add_menu.setTextColor(Color.parseColor("#FFFFFF"))
            val drawable123 = add_more_layout1.background as GradientDrawable
            drawable123.setColor(Color.parseColor("#6B796C"))
            val drawable1234 = txt_check_out_btn.background as GradientDrawable
            drawable1234.setColor(Color.parseColor("#6B796C"))
        }
    }


    /**
     * Shows a non-cancelable progress dialog while the address list request is queued; the task is
     * passed to AddressListCallback, which holds a reference to it.
     */
    private inner class AddressListApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: AlertDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Built before the dialog so the payload is ready even if showing the dialog fails.
            inputStr = prepareAddresslistJson()
            try {
                val dialogBuilder = context?.let { AlertDialog.Builder(it) }
                val inflater = layoutInflater
                // Any language value other than exactly "En" (case-sensitive here) picks the
                // Arabic layout.
                val dialogView = inflater.inflate(if (LanguagePreferences(requireContext()).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar,
                    null)
                dialogBuilder?.setView(dialogView)
                dialogBuilder?.setCancelable(false)
                // If the fragment has no context, dialogBuilder is null and !! throws; the outer
                // catch absorbs it and no dialog is shown.
                customDialog = dialogBuilder?.create()!!
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString());
                }
                val lp = WindowManager.LayoutParams()
                val window = customDialog!!.window
                // The transparent background lets the inflated layout define the visible shape
                // instead of the default dialog frame.
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Copying the current attributes first keeps the window's other settings when only
                // width and height are replaced.
                lp.copyFrom(window.attributes)
                // The dialog takes 45% of the screen width
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // For example a 1080 px wide display gives 1080 * 0.45 = 486 px, truncated toward
                // zero by toInt.
                lp.width = (size.x * 0.45).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String): String? {
            val apiService = ApiClient.client!!.create(APIInterface::class.java)

            val activationCall =
                apiService.getAddresslist(RequestBody.create("application/json".toMediaTypeOrNull(),
                    inputStr!!
                ))
            // The request runs asynchronously through enqueue; doInBackground returns immediately,
            // and the response is handled in AddressListCallback.
            activationCall!!.enqueue(AddressListCallback(this@CartFragment, this))

            return null
        }
    }

}
