package com.cs.bakeryco.Fragments

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.util.Log
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.AddToCartPos
import com.cs.bakeryco.Widgets.FrequencyListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Each server call below is an AsyncTask that shows a non-cancelable progress dialog and hands the
 * reply to a separate callback class that holds the fragment and the task.
 */
class CartFragment : Fragment(), AddToCartPos, FrequencyListener {

    /**
     * Maps the active network to one of three codes; a null context, a missing ConnectivityManager
     * or no active network all give TYPE_NOT_CONNECTED.
     */
    object NetworkUtil {
        var TYPE_NOT_CONNECTED = 0
        var TYPE_WIFI = 1
        var TYPE_MOBILE = 2
        fun getConnectivityStatus(context: Context?): Int {
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = connectivityManager?.activeNetworkInfo
            if (null != activeNetwork) {
                // Any network type other than Wi-Fi or mobile also falls through to
                // TYPE_NOT_CONNECTED.
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI
                if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) return TYPE_MOBILE
            }
            return TYPE_NOT_CONNECTED
        }

        /**
         * Returns null only if getConnectivityStatus gives a code outside the three, which the
         * current codes never do.
         */
        fun getConnectivityStatusString(context: Context?): String? {
            val conn = getConnectivityStatus(context)
            var status: String? = null
            if (conn == TYPE_WIFI) {
                status = "Wifi enabled"
            } else if (conn == TYPE_MOBILE) {
                status = "Mobile data enabled"
            } else if (conn == TYPE_NOT_CONNECTED) {
                status = "Not connected to Internet"
            }
            return status
        }
    }


    inner class RemoveWishlistItemApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The request body is built here on the main thread, before doInBackground runs, so
            // doInBackground can read inputStr without touching fragment state off the main
            // thread.
            inputStr = prepareRemoveWishlistItemJson()
            val dialogBuilder =
                requireContext().let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
            val inflater = this@CartFragment.layoutInflater
            val dialogView: View =
                if (LanguagePreferences(this@CartFragment.requireContext()).Language().equals("En")) inflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                // If the window token is gone, show() throws BadTokenException; it is logged and
                // setup continues, so the window sizing below still runs on a dialog that was
                // never shown.
                customDialog!!.show()
            } catch (badTokenException: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", badTokenException.toString())
            }
            val lp = WindowManager.LayoutParams()
            // window is read after show(), so the size set here overrides the layout params the
            // dialog got when shown.
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display: Display = this@CartFragment.requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // The dialog is 45% of the display width; on a 1080 px wide display that is (1080 *
            // 0.45).toInt() = 486 px.
            lp.width = (size.x * 0.45).toInt()
            // set height according to your requirement
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiInterface.getRemoveWishlistItem(stringObjectMap)
            // doInBackground only queues the request; enqueue returns at once, so this task
            // finishes straight away and the reply arrives later in RemoveWishlistItemCallback,
            // which gets this task so it can reach customDialog.
            call!!.enqueue(RemoveWishlistItemCallback(this@CartFragment, this))
            return null
        }
    }

    inner class LoadCartApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareLoadcartJson()
            // Any exception while building or sizing the dialog is swallowed, so the call still
            // goes out even if no progress dialog appears.
            try {
                val dialogBuilder =
                    context?.let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
                val inflater = this@CartFragment.layoutInflater
                val dialogView: View =
                    if (LanguagePreferences(this@CartFragment.requireContext()).Language().equals("En")) inflater.inflate(
                        R.layout.progress_bar_alert, null
                    ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (badTokenException: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", badTokenException.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display: Display =
                    this@CartFragment.requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                // set height according to your requirement
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            var stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiInterface.getLoadCart(stringObjectMap)
            // Queued asynchronously; LoadCartCallback handles the reply and receives this task so
            // it can reach customDialog.
            call!!.enqueue(LoadCartCallback(this@CartFragment, this))
            return null
        }
    }

    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            try {
                // The dialog is only built while the fragment is attached; when it is not,
                // customDialog stays null and the callback has to allow for that.
                if (isAdded && requireActivity() != null) {
                    val dialogBuilder =
                        context?.let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
                    val inflater = this@CartFragment.layoutInflater
                    val dialogView: View =
                        if (LanguagePreferences(this@CartFragment.requireActivity()).Language()
                                .equals("En")
                        ) inflater.inflate(
                            R.layout.progress_bar_alert,
                            null
                        ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
                    dialogBuilder!!.setView(dialogView)
                    dialogBuilder.setCancelable(false)
                    customDialog = dialogBuilder.create()
                    try {
                        customDialog!!.show()
                    } catch (badTokenException: WindowManager.BadTokenException) {
                        Log.e("WindowManagerBad ", badTokenException.toString())
                    }
                    val lp = WindowManager.LayoutParams()
                    val window: Window = customDialog!!.window!!
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    lp.copyFrom(window.attributes)
                    val display: Display =
                        this@CartFragment.requireActivity().windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    lp.width = (size.x * 0.45).toInt()
                    // set height according to your requirement
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = lp
                }
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            // refreshToken is read here on the worker thread; requireActivity() throws if the
            // fragment has been detached by then, and the !! throws if no token is stored.
            val refreshToken = UserPreferences(requireActivity()).refreshToken()!!
            val stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            // The stored refresh token goes as its own argument beside the JSON body.
            val call = apiInterface.getRefreshToken(refreshToken, stringObjectMap)
            // RefreshTokenCallback gets the reply; this task only starts the call.
            call!!.enqueue(CartFragmentRefreshTokenCallback(this@CartFragment, this))
            return null
        }
    }

    inner class RewardPointsApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRewardPointsJson()
            try {
                val dialogBuilder =
                    context?.let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
                val inflater = this@CartFragment.layoutInflater
                val dialogView: View =
                    if (LanguagePreferences(this@CartFragment.requireContext()).Language().equals("En")) inflater.inflate(
                        R.layout.progress_bar_alert, null
                    ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                try {
                    customDialog!!.show()
                } catch (badTokenException: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", badTokenException.toString())
                }
                val lp = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.copyFrom(window.attributes)
                val display: Display =
                    this@CartFragment.requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                lp.width = (size.x * 0.45).toInt()
                // set height according to your requirement
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            val stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            // The reward points body is sent to getRewardBand; RewardPointsCallback handles the
            // reply.
            val call = apiInterface.getRewardBand(stringObjectMap)
            call!!.enqueue(RewardPointsCallback(this@CartFragment, this))
            return null
        }
    }

    inner class WishlistApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // Unlike the tasks wrapped in try/catch, this one calls requireContext() directly, so
            // it throws if the fragment is detached when the task starts.
            inputStr = prepareWishlistJson()
            val dialogBuilder =
                requireContext().let { it1 -> androidx.appcompat.app.AlertDialog.Builder(it1) }
            val inflater = this@CartFragment.layoutInflater
            val dialogView: View =
                if (LanguagePreferences(this@CartFragment.requireContext()).Language().equals("En")) inflater.inflate(
                    R.layout.progress_bar_alert, null
                ) else inflater.inflate(R.layout.progress_bar_alert_ar, null)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            customDialog = dialogBuilder.create()
            try {
                customDialog!!.show()
            } catch (badTokenException: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", badTokenException.toString())
            }
            val lp = WindowManager.LayoutParams()
            val window: Window = customDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.copyFrom(window.attributes)
            val display: Display = this@CartFragment.requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            lp.width = (size.x * 0.45).toInt()
            // set height according to your requirement
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }

        override fun doInBackground(vararg params: String?): String? {
            var apiInterface =
                ApiClient.getClient()!!.create(APIInterface::class.java)

            var stringObjectMap = RequestBody.create("application/json".toMediaTypeOrNull(), inputStr!!)
            val call = apiInterface.getWishlist(stringObjectMap)
            // Queued asynchronously; WishlistCallback receives this task so it can reach
            // customDialog.
            call!!.enqueue(WishlistCallback(this@CartFragment, this))
            return null
        }
    }

    /**
     * The pending discountRunnable is removed so it does not run while the fragment is paused; the
     * !! throws if handler is set but discountRunnable is null.
     */
    override fun onPause() {
        super.onPause()
        handler?.removeCallbacks(discountRunnable!!)
    }

}
