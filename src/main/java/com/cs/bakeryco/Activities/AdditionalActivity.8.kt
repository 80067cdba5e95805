package com.cs.bakeryco.Activities

import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.Models.AdditionalList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AdditionalListeners
import com.cs.bakeryco.Widgets.NetworkUtil
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

// Builds the JSON payloads for the notify-me and image-upload requests and starts the right
// background request based on the active flag, after checking the network connection.
class AdditionalActivity : AppCompatActivity(), AdditionalListeners {

    private var add_to_cart_bool: Boolean = false
    private var wishlist_bool: Boolean = false
    private var notify_me_bool: Boolean = false
    private var upload_img_bool: Boolean = false
    private var additional: ArrayList<AdditionalList.DataEntity> = arrayListOf()

    private var statusType: String = ""
    private var ref_file_name: String? = null
    private var img_on_cake_file_name: String? = null
    private var ref_image_base64: String? = null
    private var img_on_cake_image_base64: String? = null
    private var store_id: Int = 0

    private fun prepareUploadImagesJson(): String {
        val jsonObject = JSONObject()
        try {
            // ref_image_boolean sits in the companion object, so it is shared by every instance of
            // this activity; whichever instance set it last decides which photo is sent here.
            if (ref_image_boolean) {
                jsonObject.put("ImageBase64", ref_image_base64)
                jsonObject.put("ImageName", ref_file_name)
                jsonObject.put("Imagefor", "Reference Photo")
            } else {
                jsonObject.put("ImageBase64", img_on_cake_image_base64)
                jsonObject.put("ImageName", img_on_cake_file_name)
                jsonObject.put("Imagefor", "PrintablePhoto")
            }
            jsonObject.put("UserId", UserPreferences(this).userId())
            jsonObject.put("RequestBy", 2)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareUploadImagesJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * additional[0] throws IndexOutOfBoundsException when the list is empty, and that is not a
     * JSONException, so the catch below does not stop it.
     */
    private fun prepareNotifyMeJson(): String {
        val json = JSONObject()
        try {
            json.put("RequestBy", 2)
            json.put("UserId", UserPreferences(this.context).userId())
            json.put("ItemId", additional[0].id)
            json.put("StoreId", store_id)
            json.put("OrderTypeId", LanguagePreferences(this).OrderType())
            json.put("IsSubscription", LanguagePreferences(this).IsSubscribe())
            json.put("StatusType", statusType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareNotifyMeJson: $json")
        return json.toString()
    }


    /**
     * The flags are checked in a fixed order: add to cart, then wishlist, then notify me, then
     * upload. Only the first true flag starts a request, and when none is set nothing happens.
     */
    fun serviceCall() {
        if (add_to_cart_bool) {
            // The connectivity text is compared ignoring case, so any other status counts as
            // connected.
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    true
                )
            ) {
                AddToCartApi().execute()
            } else if (LanguagePreferences(this.context).Language().equals("En", false)) {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        } else if (wishlist_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    true
                )
            ) {
                AddToWishlistApi().execute()
            } else if (LanguagePreferences(this.context).Language().equals("En", false)) {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        } else if (notify_me_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    true
                )
            ) {
                NotifyMeApi().execute()
            } else if (LanguagePreferences(this.context).Language().equals("En", false)) {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        } else if (upload_img_bool) {
            if (!NetworkUtil.getConnectivityStatusString(this).equals(
                    "Not connected to Internet",
                    true
                )
            ) {
                UploadImagesApi().execute()
            } else if (LanguagePreferences(this.context).Language().equals("En", false)) {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * This always returns "{}" because nothing is put into the object.
     */
    private fun prepareRefreshTokenJson(): String {
        val json = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $json")
        return json.toString()
    }

    companion object {
        private var ref_image_boolean: Boolean = false
    }
}
