package com.cs.bakeryco.Fragments

import android.graphics.Color
import android.graphics.Point
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.BadTokenException
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.toDrawable
import androidx.fragment.app.Fragment
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class HomeFragment : Fragment(), BannerDetailsInterface {




    /**
     * Posts the discover-items request; the background step only queues the call, and the response
     * is delivered to StoreDiscoverItemCallback with this fragment.
     */
    inner class StoreDiscoverItemApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The request body is built here on the main thread, before doInBackground, so the
            // fragment must still be attached when the task is executed.
            inputStr = prepareDiscoverItemsJson()
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getStore_discover_item(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )


            // enqueue returns at once and the callback runs on Retrofit's callback thread, so
            // doInBackground always yields null and onPostExecute has nothing to act on; any
            // result handling belongs in StoreDiscoverItemCallback.
            call!!.enqueue(StoreDiscoverItemCallback(this@HomeFragment))
            return null
        }
    }


    /**
     * Posts the store-category request; as with the other tasks here, work after the call is done
     * by StoreCategoryCallback, not by this task.
     */
    inner class StoreCatApi : AsyncTask<String, Int, String>() {
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareStoreCatJson()
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getStore_category(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )


            call!!.enqueue(StoreCategoryCallback(this@HomeFragment))
            return null
        }
    }




    inner class DashboardDetails : AsyncTask<String, Int, String>() {

        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareDashboardJson()
            // Any view or activity exception while setting up the placeholders is ignored, so the
            // request is still sent even if the fragment is detached.
            try {
                // loader acts as a one-shot flag: the placeholder layout is set only on the first
                // run, so later refreshes keep whatever the callback last showed.
                if (loader) {
                    loader = false
                    // Logged-in and logged-out users see different layouts; both hide the reward
                    // and join views and show loading_gif until the dashboard response arrives.
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        login_layout.visibility = View.VISIBLE
                        logout_layout.visibility = View.GONE
                        much_of_reward.visibility = View.GONE
                        txt_u_r_recognize.visibility = View.GONE
                        txt_join_now.visibility = View.GONE
                        txt_avaiable.visibility = View.GONE
                        you_have_reach.visibility = View.INVISIBLE
                        txt_bonus.visibility = View.GONE
                        loading_gif.visibility = View.VISIBLE
                        txt_current_balance.visibility = View.VISIBLE
                        txt_current_bal.visibility = View.VISIBLE
                        card_join_now.visibility = View.GONE
                    } else {
                        login_layout.visibility = View.GONE
                        logout_layout.visibility = View.VISIBLE
                        much_of_reward.visibility = View.GONE
                        loading_gif.visibility = View.VISIBLE
                        you_have_reach.visibility = View.INVISIBLE
                        txt_bonus.visibility = View.GONE
                        txt_join_now.visibility = View.GONE
                        txt_current_balance.visibility = View.GONE
                        txt_current_bal.visibility = View.INVISIBLE
                        card_join_now.visibility = View.GONE
                    }
                }
            } catch (ex: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getDashboard(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // The response is handled by DashboardCallback; this task does not touch the views
            // again after onPreExecute.
            call!!.enqueue(DashboardCallback(this@HomeFragment))
            return null
        }

    }

    inner class PopupSwipe : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = preparePopupSwipeJson()
            Log.i("TAG", "Home fragment popup swipe: ")

            // requireActivity throws rather than returning null, so the safe call here never
            // yields null and builder!! cannot fail for that reason.
            val builder = requireActivity()?.let { AlertDialog.Builder(it) }

            val inflater = layoutInflater
            val dialogView = inflater.inflate(
                if (LanguagePreferences(requireActivity()).Language().equals("En"))
                    R.layout.progress_bar_alert
                else R.layout.progress_bar_alert_ar, null
            )
            builder!!.setView(dialogView)
            builder.setCancelable(false)
            customDialog = builder.create()
            // show can throw BadTokenException when the activity window is already gone; it is
            // logged and the sizing below still runs on the unshown dialog.
            try {
                customDialog!!.show()
            } catch (e: BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            layoutParams.copyFrom(window.attributes)
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val deviceWidth = size.x
            // The progress dialog is sized to 45% of the screen width, e.g. 1080 px wide gives 486
            // px; height wraps its content.
            val width = (deviceWidth * 0.45).toInt()
            layoutParams.width = width
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getPopupSwipe(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // This task is passed to PopupSwipeCallback too, so the callback can reach
            // customDialog and dismiss the progress dialog it shows.
            call!!.enqueue(PopupSwipeCallback(this@HomeFragment, this))
            return null
        }
    }
    inner class RefreshTokenApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null

        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // Unlike PopupSwipe, the whole dialog setup is wrapped, so a failure leaves
            // customDialog null or unshown and the token request still goes ahead.
            try {
                val builder = requireActivity()?.let { AlertDialog.Builder(it) }

                val inflater = layoutInflater
                val dialogView = inflater.inflate(
                    if (LanguagePreferences(requireActivity()).Language().equals("En"))
                        R.layout.progress_bar_alert
                    else R.layout.progress_bar_alert_ar, null
                )
                builder!!.setView(dialogView)
                builder.setCancelable(false)
                customDialog = builder.create()
                try {
                    customDialog!!.show()
                } catch (e: BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                layoutParams.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val deviceWidth = size.x
                val width = (deviceWidth * 0.45).toInt()
                layoutParams.width = width
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (ex: Exception) {
            }
        }


        override fun doInBackground(vararg params: String?): String? {
            val apiService =
                ApiClient.client!!.create(APIInterface::class.java)

            val call = apiService.getRefreshToken(
                UserPreferences(requireActivity()).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )


            // RefreshTokenCallback receives this task so it can close customDialog once the token
            // response or failure arrives.
            call!!.enqueue(RefreshTokenCallback(this@HomeFragment, this))
            return null
        }

    }

}
