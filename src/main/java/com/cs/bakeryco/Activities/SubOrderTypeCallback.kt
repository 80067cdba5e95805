/*
 * Handles the Retrofit reply for the sub-order-type request of ConfirmationActivity and applies it
 * to that activity's views and shared companion fields. A successful reply with a true status sets
 * the grid width and shows or hides the order-type text. It may also fill in sub_order_type_id and
 * a default car, then builds a SubOrderTypeAdapter over the returned data. A false status shows
 * the server message in a one-button dialog in the chosen language, while HTTP 403, 401 and other
 * codes each take their own path. Both onResponse and onFailure end by dismissing the api's
 * progress dialog unless the activity is finishing.
 */
package com.cs.bakeryco.Activities

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.cs.bakeryco.Activities.ConfirmationActivity.Companion.carId
import com.cs.bakeryco.Activities.ConfirmationActivity.Companion.carJson
import com.cs.bakeryco.Activities.ConfirmationActivity.Companion.sub_order_type_id
import com.cs.bakeryco.Activities.ConfirmationActivity.Companion.sub_ordertypebool
import com.cs.bakeryco.Activities.ConfirmationActivity.Companion.table_no
import com.cs.bakeryco.Adapters.SubOrderTypeAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.SubOrderTypeList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Writes into the given activity's views and companion fields, and uses the api object only for
 * its customDialog.
 */
class SubOrderTypeCallback(var activity: ConfirmationActivity,
                           var api: ConfirmationActivity.SubOrderTypeApi):
        Callback<SubOrderTypeList> {
    override fun onResponse(call: Call<SubOrderTypeList>, response: Response<SubOrderTypeList>) {
        if (response.isSuccessful) {
            // body() is asserted non-null here, outside the try below, so a null body throws
            // instead of being caught.
            val r = response.body()!!
            if (r.status == true) {
                try {

                    // Two columns only when sub_order_type_id is 17 and table_no is non-zero;
                    // every other case gets three.
                    if (sub_order_type_id == 17 && table_no != 0) {
                        activity.sub_order_type.layoutManager = GridLayoutManager(activity, 2)
                    } else {
                        activity.sub_order_type.layoutManager = GridLayoutManager(activity, 3)
                    }
                    // data and subOrderTypes are asserted non-null; if either is null, the
                    // exception is caught below and no adapter is set.
                    if (r.data!!.subOrderTypes!!.size != 0) {
                        activity.txt_order_type.visibility = View.GONE
                        sub_ordertypebool = true
                        // An id still at -1 takes the id of the first returned type, so the later
                        // checks and the adapter see that value.
                        if (sub_order_type_id == -1) {
                            sub_order_type_id = r.data!!.subOrderTypes!![0].id
                        }
                    } else {
                        activity.txt_order_type.visibility = View.VISIBLE
                        sub_ordertypebool = false
                    }
                    // The default car is looked up only when sub_order_type_id is 15 and carId is
                    // still -1, so an already chosen car is kept.
                    if (sub_order_type_id == 15 && carId == -1) {
                        // The loop does not stop at the first match. Each car marked default calls
                        // the listener, and the last one found decides carId and carJson.
                        for (i in 0 until r.data!!.cars!!.size) {
                            if (r.data!!.cars!![i].isDefault) {
                                carId = r.data!!.cars!![i].id
                                // carJson holds the car as a JSON string with these six keys,
                                // giving colour and brand in both languages.
                                val `object` = JSONObject()
                                `object`.put("CarId", r.data!!.cars!![i].id)
                                `object`.put("CarColorEn", r.data!!.cars!![i].colorEn)
                                `object`.put("CarColorAr", r.data!!.cars!![i].colorAr)
                                `object`.put("CarBrandEn", r.data!!.cars!![i].brandEn)
                                `object`.put("CarBrandAr", r.data!!.cars!![i].brandAr)
                                `object`.put("CarVehicleNo", r.data!!.cars!![i].vehicleNumber)
                                `object`.toString()
                                carJson = `object`.toString()
                                activity.listener_insertCarDetails.CarDetails(r.data!!.cars!![i].id.toString(), r.data!!.cars!![i].colorEn, r.data!!.cars!![i].brandEn, r.data!!.cars!![i].vehicleNumber)

                            }
                        }
                        // Called after the loop whether or not a default car was found.
                        activity.carDetails()
                    }
                    activity.car_details_list = r.data!!
                    // Receives sub_order_type_id as it stands after the steps above, which may
                    // have just set it.
                    activity.mSubOrderTypeAdapter = SubOrderTypeAdapter(activity, r.data!!.subOrderTypes!!,
                            r.data!!, activity.listener_insertCarDetails, activity.store_id, sub_order_type_id,activity)
                    activity.sub_order_type.adapter = activity.mSubOrderTypeAdapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // The language check ignores case; anything other than En gets the Arabic message,
                // title and button text.
                if (LanguagePreferences(activity.context).Language().equals("En", true))
                {
                    Constants.showOneButtonAlertDialog(r.messageEn, activity.
                    resources.
                    getString(R.string.app_name), activity.
                    resources.getString(R.string.ok), activity)
                }
                else
                {
                    Constants.showOneButtonAlertDialog(r.messageAr, activity.
                    resources.
                    getString(R.string.app_name_ar), activity.
                    resources.getString(R.string.ok_ar), activity)
                }
            }
        } else {
            // On 403, the flags are set so that only sub_order_type_bool is true, then
            // RefreshTokenApi runs if there is a connection; offline, only a connection-error
            // toast is shown.
            if (response.code() == 403) {
                activity.add_to_cart_bool = false
                activity.insert_order_bool = false
                activity.shipping_method_bool = false
                activity.load_cart_bool = false
                activity.apply_promo_bool = false
                activity.sub_order_type_bool = true
                activity.track_order_bool = false
                if (!NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", true)) {
                    activity.RefreshTokenApi().execute()
                } else {
                    if (LanguagePreferences(activity).Language().equals("En", true)) {
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (response.code() == 401) {
                // A 401 starts LogoutAsyncTask instead of refreshing the token.
                LogoutAsyncTask(activity).execute()
            } else {
                // Every other failing code gets a cannot-reach-server toast in the chosen
                // language.
                Log.i("TAG", "onrespon: ")
                if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                    Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Runs after every branch, including after a caught exception, but not once the activity
        // is finishing.
        if (!activity.isFinishing) {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        }
    }

    override fun onFailure(call: Call<SubOrderTypeList>, t: Throwable) {
        // Connectivity is judged by comparing NetworkUtil's status text with this phrase, ignoring
        // case. Offline gets a connection-error toast, otherwise a cannot-reach-server toast.
        if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", true)) {
            if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
            }
        } else {
            if (LanguagePreferences(activity.context).Language().equals("En", true)) {
                Toast.makeText(activity, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        // The same guarded dismissal as in onResponse, so the progress dialog closes on failure
        // too.
        if(!activity.isFinishing) {
            if (api.customDialog != null) {
                api.customDialog!!.dismiss()
            }
        }

    }
}
