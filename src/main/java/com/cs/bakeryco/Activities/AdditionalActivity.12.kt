package com.cs.bakeryco.Activities

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.AddToCartList
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.cs.bakeryco.Widgets.ClickableViewPager
import java.util.ArrayList
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call

class AdditionalActivity :
    AppCompatActivity(), AdditionalListeners {

    lateinit var context: Context

    /**
     * These fields live on the class, not on an instance, so they outlast any single activity and
     * are shared by every instance and by any code that reads them.
     */
    companion object {
        lateinit var viewpager: ClickableViewPager
        lateinit var viewpager1: ClickableViewPager
        var add_box_sub_items_list = ArrayList<AdditionalList.SubItemsEntity>()
        var add_group_list: java.util.ArrayList<AdditionalList.AdditionalSortGroups> = arrayListOf()
        var add_group_id: ArrayList<String> = arrayListOf()
        var add_item_list = ArrayList<AdditionalList.AdditionalsEntity>()
        var size_id = 0
        var promo_id = 0
        var promo_code = ""
        var add_price = ArrayList<Float>()
        var mprice = 0f
        var mdiscount_price = 0f
        var mprice_without_grinder = 0f
        var mdiscount_price_without_grinder = 0f
        var madd_price = 0f
        var total_price = 0f
        var total_discount_price = 0f
        var size_pos = 0
        var grinder_id = 0
        var max_selection = 0
        var count_cart = false
        var view_cart = false
        var notify_bool = false
        var add_bag_cart = false
        var add_to_wishlist = false
        var ref_bool = false
        var img_on_cake_bool = false
        var profile_gallery_bool = false
        /**
         * Must be registered before it is launched; reading it before assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
        var image = false
        var ref_image_boolean = false
        var image_on_cake = false
    }

    /**
     * Builds the request body and shows a non-cancelable progress dialog on the main thread, then
     * sends the additional-items request; the reply is handled by AdditionalListCallback, which
     * receives this task.
     */
    internal inner class AdditionalListApi : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The JSON is built here on the main thread, before doInBackground runs, so
            // doInBackground only reads inputStr and never touches activity state.
            inputStr = prepareAdditionalJson()

            val custom_dialog_builder = if (context != null) AlertDialog.Builder(context) else null
            val inflater: LayoutInflater = this@AdditionalActivity.layoutInflater
            val popup_input_dialog_view =
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language()
                            .equals(
                                "En",
                                false
                            )
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
            // The dialog layout follows the stored language: "En" (case-sensitive) picks the
            // English layout, and any other value picks the Arabic one.
            custom_dialog_builder!!.setView(popup_input_dialog_view)
            // The dialog is not cancelable, so it stays on screen until it is dismissed in code.
            custom_dialog_builder.setCancelable(false)
            customDialog = custom_dialog_builder.create()

            // show() can throw BadTokenException when the activity window is no longer valid. The
            // exception is only logged, and the window sizing below still runs on the created
            // dialog.
            try {
                customDialog!!.show()

                // The loading text follows the same "En" test as the dialog layout.
                if (LanguagePreferences(this@AdditionalActivity).Language().equals("En", false)) {

                    txt_no_record_found.text =
                        "" + resources.getString(R.string.items_details_loading)
                } else {
                    txt_no_record_found.text =
                        "" + resources.getString(R.string.items_details_loading_ar)
                }
            } catch (localBadTokenException: WindowManager.BadTokenException) {
                run {
                    Log.e("WindowManagerBad ", localBadTokenException.toString())
                }
            }

            // The window attributes are copied first, so only the width and height change. Width
            // is 45% of the display width, truncated; for example, a 1080 px wide display gives
            // 486 px.
            val params = WindowManager.LayoutParams()
            val window = customDialog!!.window
            // A transparent background leaves only the inflated progress layout visible.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            params.width = (width * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            window.attributes = params
        }

        /**
         * enqueue hands the request to Retrofit's own executor and returns at once, so this method
         * always returns null and the result arrives later in the callback, not in onPostExecute.
         */
        override fun doInBackground(vararg params: String): String? {
            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val call: Call<AdditionalList>? = apiService.getAdditional_items(
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            // The task is passed to the callback so the callback can reach this task's
            // customDialog.
            call!!.enqueue(
                AdditionalListCallback(
                    this@AdditionalActivity,
                    this
                )
            )
            return null
        }
    }

    fun AdditionalGroup(additional_group: ArrayList<AdditionalList.AdditionalGroupsEntity>) {
    }

    override fun UploadedImage() {

    }

    /**
     * Works the same way as AdditionalListApi, but sends the add-to-cart request, and the reply
     * goes to AddToCartCallback.
     */
    internal inner class AddToCartApi : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The cart JSON is built on the main thread before the background step.
            inputStr = prepareAddToCartJson()

            val custom_dialog_builder = if (context != null) AlertDialog.Builder(context) else null
            val inflater: LayoutInflater = this@AdditionalActivity.layoutInflater
            val popup_input_dialog_view =
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language()
                            .equals(
                                "En",
                                false
                            )
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
            custom_dialog_builder!!.setView(popup_input_dialog_view)
            custom_dialog_builder.setCancelable(false)
            customDialog = custom_dialog_builder.create()

            try {
                customDialog!!.show()
            } catch (localBadTokenException: WindowManager.BadTokenException) {
                run {
                    Log.e("WindowManagerBad ", localBadTokenException.toString())
                }
            }

            val params = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            params.width = (width * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            window.attributes = params
        }

        /**
         * Returns null at once; the cart result is delivered only through AddToCartCallback.
         */
        override fun doInBackground(vararg params: String): String? {
            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val call: Call<AddToCartList>? = apiService.getAddToCart(
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            call!!.enqueue(
                AdditionalAddToCartCallback(
                    this@AdditionalActivity,
                    this
                )
            )
            return null
        }
    }

    /**
     * Shows the same progress dialog, then posts to the wishlist endpoint. The reply is typed as
     * LogoutList and handled by AddToWishlistCallback.
     */
    internal inner class AddToWishlistApi : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()

            // The request body comes from prepareAddToCartJson, the same builder used for the cart
            // request.
            inputStr = prepareAddToCartJson()

            val custom_dialog_builder = if (context != null) AlertDialog.Builder(context) else null
            val inflater: LayoutInflater = this@AdditionalActivity.layoutInflater
            val popup_input_dialog_view =
                inflater.inflate(
                    if (LanguagePreferences(this@AdditionalActivity).Language()
                            .equals(
                                "En",
                                false
                            )
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
            custom_dialog_builder!!.setView(popup_input_dialog_view)
            custom_dialog_builder.setCancelable(false)
            customDialog = custom_dialog_builder.create()

            try {
                customDialog!!.show()
            } catch (localBadTokenException: WindowManager.BadTokenException) {
                run {
                    Log.e("WindowManagerBad ", localBadTokenException.toString())
                }
            }

            val params = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            params.width = (width * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            window.attributes = params
        }

        /**
         * Returns null at once; the wishlist result is delivered only through
         * AddToWishlistCallback.
         */
        override fun doInBackground(vararg params: String): String? {
            val apiService: APIInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val call: Call<LogoutList>? = apiService.getAddToWishlist(
                inputStr!!.toRequestBody(
                    "application/json".toMediaTypeOrNull()
                )
            )
            call!!.enqueue(
                AddToWishlistCallback(
                    this@AdditionalActivity,
                    this
                )
            )
            return null
        }
    }

}
