/*
 * Handles the server's reply to a favourite-order toggle, acting as the Retrofit callback for
 * OrderHistoryListAdapter's FavOrderToggleApi. On a successful status it closes the adapter's
 * favourite dialog, shows the server message in the chosen language, flips the favourite flag and
 * name of the order at adapter.pos, and redraws the list. A false status shows the message in a
 * one-button alert. A 403 starts the adapter's RefreshTokenApi, a 401 logs out, and other codes or
 * transport failures show a localized toast. Both callbacks end by dismissing the
 * FavOrderToggleApi's customDialog.
 */
package com.cs.bakeryco.Adapters

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.FavOrderToggleList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class FavOrderToggleApiDoInBackground1(private val  adapter:OrderHistoryListAdapter,private val  api : OrderHistoryListAdapter.FavOrderToggleApi):
    Callback<FavOrderToggleList?> {

    override fun onResponse(
        call: Call<FavOrderToggleList?>,
        response: Response<FavOrderToggleList?>
    ) {
        // Only a 2xx reply reaches the body's status flag; 403, 401 and every other code go to the
        // else branch below.
        if (response.isSuccessful) {
            val favOrderToggleList: FavOrderToggleList? = response.body()
            if (favOrderToggleList!!.status) {
                try {
                    // Any exception from closing the favourite dialog is ignored, so the toast and
                    // the flip below still run.
                    adapter.favcustomDialog?.dismiss()
                } catch (e: java.lang.Exception) {
                }

                // This call passes false for ignoreCase, so only exactly "En" shows messageEn; any
                // other value, including "en", shows messageAr.
                if (LanguagePreferences(adapter.context).Language().equals("En",false)) {
                    Toast.makeText(adapter.context,favOrderToggleList.messageEn, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(adapter.context,favOrderToggleList.messageAr, Toast.LENGTH_SHORT).show()
                }

                // Flip the favourite state of the selected order
                val favourite: Boolean = adapter.orderhistoryList!![adapter.pos]!!.favourite!!
                // adapter.pos is read when the reply arrives, so it must still point at the
                // toggled row. Example: true becomes false with an empty name; false becomes true
                // with adapter.str_fav_name, the text copied in by OnBindViewHolder31/41.
                if (favourite) {
                    adapter.orderhistoryList!![adapter.pos]!!.setFavourite(false)
                    adapter.orderhistoryList!![adapter.pos]!!.setFavouriteName("")

                }else{
                    adapter.orderhistoryList!![adapter.pos]!!.setFavourite(true)
                    adapter.orderhistoryList!![adapter.pos]!!.setFavouriteName(adapter.str_fav_name)
                }

                // Rebinds every row from orderhistoryList so the changed favourite state shows.
                adapter.notifyDataSetChanged()

            }else{
                // The alert's title and button text come from the English or Arabic resources,
                // matching the message.
                val messageEn: String? = favOrderToggleList.messageEn
                if (LanguagePreferences(adapter.context).Language()
                        .equals("En", ignoreCase = true)) {
                    Constants.showOneButtonAlertDialog(messageEn,adapter.context!!.resources.getString(R.string.app_name),adapter.context!!.resources.getString(R.string.ok),adapter.activity)
                }else {
                    Constants.showOneButtonAlertDialog(favOrderToggleList.messageAr,adapter.context!!.resources.getString(R.string.app_name_ar),adapter.context!!.resources. getString(R.string.ok_ar),adapter.activity)

                }
            }
        } else {
            // With a connection, a 403 starts the adapter's RefreshTokenApi, and the toggle is not
            // repeated in this callback. Without one, only a connection-error toast appears.
            if (response.code() == 403) {
                if (!NetworkUtil.getConnectivityStatusString(adapter.activity)
                        .equals(
                            "Not connected to Internet",
                            ignoreCase = true
                        )
                ) {
                    adapter.RefreshTokenApi().execute()

                } else {
                    if (LanguagePreferences(adapter.activity).Language()
                            .equals("En", ignoreCase = true)
                    ) {
                        Toast.makeText(adapter.activity as Context, R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            adapter.activity as Context,
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }else if (response.code() == 401) {

                // A 401 goes straight to logout with no token refresh.
                LogoutAsyncTask(adapter.activity).execute()

            } else {
                Log.i(
                    "TAG",
                    "onrespon: "
                )
                if (LanguagePreferences(adapter.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(adapter.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(adapter.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        // Runs after every response branch, whatever the status or code.
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

    /**
     * Called when no HTTP reply arrives; the connectivity check chooses between the
     * connection-error and cannot-reach-server text, and the throwable is logged.
     */
    override fun onFailure(call: Call<FavOrderToggleList?>, t: Throwable) {
        if (NetworkUtil.getConnectivityStatusString(adapter.context)
                .equals(
                    "Not connected to Internet", ignoreCase = true
                )
        ) {
            if (LanguagePreferences(adapter.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(adapter.context, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    adapter.context,
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            if (LanguagePreferences(adapter.context).Language()
                    .equals("En", ignoreCase = true)
            ) {
                Toast.makeText(adapter.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(adapter.context, R.string.cannot_reach_server_ar, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        Log.i("TAG", "onFailure: $t")
        if (api.customDialog != null) {
            api.customDialog!!.dismiss()
        }
    }

}
