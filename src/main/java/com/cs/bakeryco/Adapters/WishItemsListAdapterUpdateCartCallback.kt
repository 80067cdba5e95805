/*
 * Retrofit callback for an update-cart request made from WishItemsListAdapter. It reacts to the
 * outcome without reading cart data. A successful HTTP response with status true redraws every
 * row. Status false shows the server message in a one-button dialog, with English or Arabic text
 * by the saved language. An HTTP error, or a transport failure, shows a toast, and failures are
 * split on whether the device reports no connection.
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

class WishItemsListAdapterUpdateCartCallback internal constructor(private val adapter: WishItemsListAdapter) : Callback<LoadCartList> {
    override fun onResponse(call: Call<LoadCartList>, response: Response<LoadCartList>) {
        if (response.isSuccessful) {

            val loadCartList = response.body()!!

            if (loadCartList.status) {
                try {
                    // Redraws every row from the adapter's existing data. An exception raised
                    // while redrawing is swallowed.
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {

                }

            } else {

                val message_en = loadCartList.messageEn
                // The language check ignores case. Every language except "En" gets the Arabic
                // message, title and OK button.
                if (LanguagePreferences(adapter.context).Language().equals("En",true)){
                    // The dialog is skipped inside showOneButtonAlertDialog if the adapter's
                    // activity is null or already finishing.
                    Constants.showOneButtonAlertDialog(message_en, adapter.context!!.resources.getString(
                            R.string.app_name), adapter.context!!.resources
                            .getString(R.string.ok), adapter.activity)

                } else {
                    val message_ar = loadCartList.messageAr
                    Constants.showOneButtonAlertDialog(message_ar, adapter.context!!.resources.getString(R.string.app_name_ar), adapter.context!!.resources
                            .getString(R.string.ok_ar), adapter.activity)

                }

            }

        } else {
            // A non-2xx HTTP code ends here with a toast only. No server message is shown.
            Log.i("TAG", "onrespon: ")
            if (LanguagePreferences(adapter.context).Language().equals("En",true)){
                Toast.makeText(adapter.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()

            } else {
                Toast.makeText(adapter.context, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()

            }

        }
    }

    override fun onFailure(call: Call<LoadCartList>, t: Throwable) {

        // Only the exact status text "Not connected to Internet", compared ignoring case, gives
        // the connection-error toast. Every other status gives the cannot-reach-server toast.
        if (NetworkUtil.getConnectivityStatusString(adapter.context).equals("Not connected to Internet",true)) {
            if (LanguagePreferences(adapter.context).Language().equals("En",true)){
                Toast.makeText(adapter.context, R.string.str_connection_error,
                        Toast.LENGTH_SHORT).show()


            } else {
                Toast.makeText(adapter.context, R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT).show()


            }

        } else {
            if (LanguagePreferences(adapter.context).Language().equals("En",true)){
                Toast.makeText(adapter.context, R.string.cannot_reach_server, Toast.LENGTH_SHORT).show()

            } else {
                Toast.makeText(adapter.context, R.string.cannot_reach_server_ar,Toast.LENGTH_SHORT).show()

            }
        }
        // The failure is logged for both branches, after the toast is shown.
        Log.i("TAG", "onFailure: "+t)

    }


}
