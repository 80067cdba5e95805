/*
 * Handles the reply to a cart-update request made for a TrackOrderListAdapter. A 2xx reply with
 * status true rebinds all rows. A status of false puts the server's message in a one-button
 * dialog, using English or Arabic wording by the saved language. A non-2xx reply, or a failed
 * call, ends in a short toast. On failure, a connectivity check decides whether the toast blames
 * the connection or the server.
 */
package com.cs.bakeryco.Adapters

import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.LoadCartList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The adapter is used both as the list to refresh and as the source of context and activity for
 * messages.
 */
class TrackOrderListAdapterUpdateCartCallback(
    private val adapter: TrackOrderListAdapter
) : Callback<LoadCartList> {
    override fun onResponse(
        call: Call<LoadCartList>,
        response: Response<LoadCartList>
    ) {
        if (response.isSuccessful) {
            val user = response.body()

            // The !! makes a 2xx reply with no body throw instead of falling through to any
            // message.
            if (user!!.status) {
                try {
                    // Rows are redrawn from whatever the adapter holds; this callback writes no
                    // data into it.
                    adapter.notifyDataSetChanged()

                } catch (exception: Exception) {
                }
            } else {


                val msgEn = user.messageEn

                // The flag true means case-insensitive, so "EN" or "en" also select the English
                // dialog; any other value uses the Arabic message, title and button text.
                if (LanguagePreferences(adapter.context).Language()
                        .equals("En", true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        msgEn,
                        adapter.context!!.resources.getString(R.string.app_name), adapter.context!!.resources.getString(R.string.ok),
                        adapter.activity
                    )
                } else {
                    val msgAr = user.messageAr
                    Constants.showOneButtonAlertDialog(
                        msgAr,
                        adapter.context!!.resources.getString(R.string.app_name_ar), adapter.context!!.resources.getString(R.string.ok_ar),
                        adapter.activity
                    )
                }
            }
        } else {
            // Any non-2xx status gets the same unreachable-server toast; the status code itself is
            // not shown or checked.
            Log.i("TAG", "onrespon: ")
            val languagePreferences = LanguagePreferences(adapter.context)
            if (languagePreferences.Language()
                    .equals("En", ignoreCase = true)
            ) Toast.makeText(adapter.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                .show() else Toast.makeText(
                adapter.context,
                R.string.cannot_reach_server_ar,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onFailure(
        call: Call<LoadCartList>,
        t: Throwable
    ) {
        // The check is a text match on NetworkUtil's status string. Only this exact phrase, in any
        // case, gives the connection-error toast, and every other failure is reported as server
        // unreachable.
        if (NetworkUtil.getConnectivityStatusString(adapter.context).equals(
                "Not connected to Internet",
                ignoreCase = true
            )
        ) {
            val languagePreferences = LanguagePreferences(adapter.context)
            if (languagePreferences.Language()
                    .equals("En", ignoreCase = true)
            ) Toast.makeText(
                adapter.context,
                R.string.str_connection_error,
                Toast.LENGTH_SHORT
            ).show() else Toast.makeText(
                adapter.context,
                R.string.str_connection_error_ar,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            val languagePreferences = LanguagePreferences(adapter.context)
            if (languagePreferences.Language()
                    .equals("En", ignoreCase = true)
            ) Toast.makeText(adapter.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT)
                .show() else Toast.makeText(
                adapter.context,
                R.string.cannot_reach_server_ar,
                Toast.LENGTH_SHORT
            ).show()
        }

        // The throwable is logged in both branches, since the toast hides the actual cause.
        Log.i("TAG", "onFailure: $t")

    }


}
