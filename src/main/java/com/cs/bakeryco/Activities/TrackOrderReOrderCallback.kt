/*
 * Handles the reply to the track-order screen's re-order request made through
 * TrackOrderActivity.Re_OrderApi. With status true, a logged-in user has the order type and menu
 * details reset in LanguagePreferences and is sent to CartActivity. A guest is sent to
 * SignInActivity with TrackOrderActivity.re_order_cart set. Status false shows the server message
 * in a one-button alert. HTTP 403 marks this request in the activity's flags and starts a token
 * refresh, 401 logs out, other codes and transport failures show a toast, and every path ends by
 * dismissing the api's customDialog.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TrackOrderReOrderCallback(private val activity: TrackOrderActivity, private val api: TrackOrderActivity.Re_OrderApi) : Callback<LogoutList> {

    override fun onResponse(call: Call<LogoutList>, response: Response<LogoutList>) {

        if (response.isSuccessful) {

            val jsonObject_data_List = response.body()
            if (jsonObject_data_List!!.status)
            {
                if(UserPreferences(activity.context).checkLoginStatus())
                {
                    // Zeros and empty strings replace the stored order type and menu details. Both
                    // preference writes happen before startActivity, so they are in place by the
                    // time CartActivity is created.
                    LanguagePreferences(activity.context).OrderTypeData(0,0)
                    LanguagePreferences(activity.context).MenuDetailsData("",0,"","",0,"","")

                    val intent = Intent(activity.context, CartActivity::class.java)
                    activity.context!!.startActivity(intent)

                }
                else
                {


                    // re_order_cart lives on TrackOrderActivity's companion, not on this instance,
                    // so it stays set after this screen is gone. It is set before SignInActivity
                    // is started.
                    TrackOrderActivity.re_order_cart = true
                    val intent = Intent(activity.context, SignInActivity::class.java)
                    activity.startActivity(intent)

                }

            }
        else
        {

            // The English message is read up front, but only the English branch uses it. The
            // Arabic branch reads messageAr and uses its own title and button text.
            val strMessage = jsonObject_data_List.messageEn
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
            {
                val strTitle =  activity.context!!.resources.getString(R.string.app_name)
                Constants.showOneButtonAlertDialog(strMessage, strTitle, activity.context!!.resources.getString(R.string.ok), activity)

            } else
            {
                val strMessageOK = jsonObject_data_List.messageAr
                val strTitle =   activity.context!!.resources.getString(R.string.app_name_ar)
                Constants.showOneButtonAlertDialog(strMessageOK,  strTitle,  activity.context!!.resources.getString(R.string.ok_ar), activity)
            }

            }

        } else {

            if (response.code() == 403)
            {

    // A 403 leaves re_order_bool as the only one of the three flags that is true, the mirror of
    // TrackOrderFavOrderToggleCallback, before a token refresh is tried.
    activity. re_order_bool=true
    activity.    fav_order_bool=false
    activity.      track_order_bool=false



                // When offline, only a toast shows and no refresh starts. The flags above stay set
                // either way.
                if (NetworkUtil.getConnectivityStatusString(activity).equals("Not connected to Internet", ignoreCase = true))
                {

                    if (LanguagePreferences(activity).Language().equals("En", ignoreCase = true))
                        Toast.makeText(activity, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(activity, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                } else {
                    activity.RefreshTokenApi()!!.execute()
                }

            }
            else if (response.code() == 401)
            {
                LogoutAsyncTask(activity).execute()

            }

            else
            {
                Log.i("TAG", "onrespon: ")


                if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                    Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
            }

        }

        if (api!!.customDialog != null)
            api!!.customDialog!!.dismiss()

    }


    override fun onFailure(call: Call<LogoutList>, t: Throwable) {
        if(NetworkUtil.getConnectivityStatusString(activity.context).equals( "Not connected to Internet", ignoreCase = true))
        {
            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity.context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity.context, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
        }
        else
        {

            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = true))
                Toast.makeText(activity.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT).show()
        }

        Log.i("TAG", "onFailure: " + t)

        if (api!!.customDialog != null)
            api!!.customDialog!!.dismiss()
    }
}
