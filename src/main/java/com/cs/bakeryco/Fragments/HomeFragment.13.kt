package com.cs.bakeryco.Fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.AsyncTask
import android.util.Log
import android.view.Display
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.toDrawable
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Activities.AddressActivity
import com.cs.bakeryco.Activities.InboxActivity
import com.cs.bakeryco.Activities.OrderHistoryActivity
import com.cs.bakeryco.Activities.QuickShareActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SmileLoyalityActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.DashboardBannerDetailsList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.android.material.badge.BadgeDrawable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call

/**
 * Home screen fragment that reacts to banner clicks and the bottom cart action. It also resumes an
 * action the user started before being sent to sign in.
 */
class HomeFragment : Fragment(), BannerDetailsInterface {

    /**
     * These flags live in the companion, so they outlive this fragment instance. A click handler
     * sets one of them before it launches SignInActivity, and onResume reads it once the user
     * comes back.
     */
    companion object {
        var resetVideo: Boolean = false

        var targetId = 0

        var banner_id = 0
        var cart_view = false
        var quick_share = false
        var order_history = false
        var order_history_fav = false
        var reward_banner = false
        var address_banner = false
        var inbox_view = false
        var subscribe_view = false
        var beta_enquiry = false
        var beta_view = false
        var beta_event = false
        var beta_event_booking = false
        var order_activity = false

    }

    private var dinein = false
    private var pickup = false
    private var confirm = false
    private var delivery = false


    /**
     * Moves the main banner forward one page and wraps back to the first page after the last one.
     * With 3 pages the order is 0, 1, 2, 0.
     */
    val sliderRunnable: Runnable = Runnable {
        if (((activity) as MainActivity?)?.viewPagerMainBanner!!.currentItem < ((activity) as MainActivity?)?.bannerAdapter!!.count - 1) {
            ((activity) as MainActivity?)?.viewPagerMainBanner?.currentItem =
                ((activity) as MainActivity?)?.viewPagerMainBanner?.currentItem!! + 1
        } else {
            ((activity) as MainActivity?)?.viewPagerMainBanner?.currentItem = 0
        }
    }

    /**
     * Same wrap-around stepping for the specials pager. With 4 pages it shows 0, 1, 2, 3, then 0.
     */
    val runnable: Runnable = Runnable {
        if (((activity) as MainActivity?)?.viewPagerSpecial!!.currentItem < ((activity) as MainActivity?)?.specialAdapter!!.count - 1) {
            ((activity) as MainActivity?)?.viewPagerSpecial!!.currentItem =
                ((activity) as MainActivity?)?.viewPagerSpecial!!.currentItem + 1
        } else {
            ((activity) as MainActivity?)?.viewPagerSpecial!!.currentItem = 0
        }
    }

    //Api call to change the language
    inner class ChangeLangApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The JSON body is built on the main thread, before doInBackground runs, and is kept
            // in inputStr for it.
            inputStr = prepareChangeLangJson()
            // Any failure while building or sizing the dialog is swallowed, so the language
            // request still goes ahead without a progress dialog.
            try {
                val dialogBuilder = requireActivity()?.let { AlertDialog.Builder(it) }
                val inflater = this@HomeFragment.layoutInflater
                val dialogView = inflater.inflate(
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En")
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
                dialogBuilder!!.setView(dialogView)
                dialogBuilder.setCancelable(false)
                customDialog = dialogBuilder.create()
                // show can throw BadTokenException when the activity window is no longer valid.
                // The error is logged and the dialog is still sized below.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog?.window!!
                window.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                params.copyFrom(window.getAttributes())
                val display: Display = requireActivity().windowManager.defaultDisplay
                val size: Point = Point()
                display.getSize(size)
                // The progress dialog is 45 percent of the screen width. On a 1080 px wide display
                // that is 486 px, with the height wrapping its content.
                params.width = (size.x * 0.45).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            } catch (e: Exception) {

            }
        }

        /**
         * enqueue returns at once and the response arrives in the callback. This method therefore
         * always returns null. The task is passed to the callback so the callback can reach this
         * task's dialog.
         */
        protected override fun doInBackground(vararg params: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val dashboardVerifyOtpList: Call<LogoutList?>? = apiService.getLanguageChange(body)
            dashboardVerifyOtpList!!.enqueue(ChangeLangCallback(this@HomeFragment, this))
            return null
        }

    }

    //Api call to fetch the particular banner details
    internal inner class BannerDetailsApi : AsyncTask<String, Int, String>() {
        var customDialog: AlertDialog? = null
        var inputStr: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The request body is built here on the main thread and read later by doInBackground.
            inputStr = prepareBannerDetailsJson()
            val bannerDetails = requireActivity()?.let { AlertDialog.Builder(it) }
            val inflater = this@HomeFragment.layoutInflater
            val dialogView = inflater.inflate(
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
            )
            bannerDetails!!.setView(dialogView)
            bannerDetails.setCancelable(false)
            customDialog = bannerDetails.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window: Window = customDialog?.window!!
            window.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            params.copyFrom(window.getAttributes())
            val display: Display = requireActivity().getWindowManager().getDefaultDisplay()
            val size: Point = Point()
            display.getSize(size)
            // Same sizing as the language dialog: 45 percent of the screen width, so 1080 px gives
            // 486 px.
            params.width = (size.x * 0.45).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }

        protected override fun doInBackground(vararg params: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val body: RequestBody = inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            val dashboardVerifyOtpList: Call<DashboardBannerDetailsList?>? =
                apiService.getDashboardBannerDetails(body)
            // The task is handed to the callback so the callback can reach this task's progress
            // dialog.
            dashboardVerifyOtpList!!.enqueue(BannerDetailsCallback(this@HomeFragment, this))
            return null
        }

    }

    // Refreshes the bottom cart item and its badge, then continues the action that was waiting for sign-in
    override fun onResume() {
        super.onResume()

        // Errors while updating the bottom menu are ignored, so the pending sign-in action below
        // still runs.
        try {
            // The cart entry is at index 1 of the bottom menu in English and at index 2 otherwise,
            // so every lookup picks the index by language.
            val menu: Menu = MainActivity.navigation!!.menu
            // A non-zero cart count shows the cart icon with a yellow badge holding that count. A
            // zero count shows the order icon and removes the badge.
            if (LanguagePreferences(requireActivity()).Totalcount() != 0) {
                val cartMenuItem: MenuItem = if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) {
                    menu.getItem(1)
                } else {
                    menu.getItem(2)
                }
                cartMenuItem.setIcon(R.drawable.menu_bottom_cart)

                cartMenuItem.title = if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) {
                    resources.getString(R.string.cart)
                } else {
                    resources.getString(R.string.cart_ar)
                }
                val badge: BadgeDrawable = MainActivity.navigation!!.getOrCreateBadge(cartMenuItem.itemId)
                badge.isVisible = true
                badge.number = LanguagePreferences(requireActivity()).Totalcount()!!
                badge.backgroundColor = resources.getColor(R.color.yellow)
            } else {
                val cartMenuItem: MenuItem
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    cartMenuItem = menu.getItem(1)
                } else {
                    cartMenuItem = menu.getItem(2)
                }
                cartMenuItem.setIcon(R.drawable.menu_bottom_order)
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    cartMenuItem.title = resources.getString(R.string.order)
                } else {
                    cartMenuItem.title = resources.getString(R.string.order_ar)
                }
                MainActivity.navigation!!.removeBadge(cartMenuItem.itemId)
            }
        } catch (e: Exception) {

        }
        Log.i("TAG", "onResume: beta event " + beta_event + " beta event booking "+beta_event_booking);
        Log.i("TAG", "onResume: SignIn " + LanguagePreferences(requireActivity()).SignIn()!!)
        try {
            // The SignIn preference works as a one-shot signal. It is cleared straight away so the
            // pending action runs only once. Only the first flag that is true, in the order of
            // this chain, is consumed and reset here.
            if (LanguagePreferences(requireActivity()).SignIn()!!) {
                LanguagePreferences(requireActivity()).SignIn(false)
                if (quick_share) {
                    quick_share = false
                    // Login status is checked again because returning from SignInActivity does not
                    // prove the user actually signed in.
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), QuickShareActivity::class.java)
                        startActivity(intent)
                    }
                } else if (order_history) {
                    order_history = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), OrderHistoryActivity::class.java)
                        startActivity(intent)
                    }
                }
                else if (order_history_fav) {
                    order_history_fav = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), OrderHistoryActivity::class.java)
                        // The fav extra asks OrderHistoryActivity for the favourites view instead
                        // of the plain history.
                        intent.putExtra("fav", true)
                        startActivity(intent)
                    }
                }
                else if (reward_banner) {
                    reward_banner = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), SmileLoyalityActivity::class.java)
                        startActivity(intent)
                    }
                } else if (address_banner) {
                    address_banner = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), AddressActivity::class.java)
                        // bannerboolean tells AddressActivity that it was opened from a banner.
                        intent.putExtra("bannerboolean",true)
                        startActivity(intent)
                    }
                } else if (inbox_view) {
                    inbox_view = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent: Intent = Intent(requireActivity(), InboxActivity::class.java)
                        startActivity(intent)
                    }
                } else if (cart_view) {
                    cart_view = false
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        if (requireActivity() != null) {
                            // Marks the cart as opened from the bottom action before CartFragment
                            // replaces this fragment.
                            Constants.bottomCartClicked = true
                            val fragment = CartFragment()
                            // The cart fragment is committed only while the activity's fragment
                            // manager is not destroyed, because committing on a destroyed manager
                            // throws.
                            if (!(this.requireActivity() != null && this.requireActivity()
                                    .getSupportFragmentManager().isDestroyed)
                            ) {
                                this.requireActivity().supportFragmentManager.beginTransaction()
                                    .replace(R.id.fragment_layout, fragment, "cart_fragment")
                                    .commit()
                            }
                        }
                    }
                }
            } else {
                // No sign-in just happened, so these pending actions and targetId are dropped.
                // Otherwise an old action could fire after a later, unrelated sign-in.
                quick_share = false
                cart_view = false
                order_history = false
                order_history_fav = false
                reward_banner = false
                address_banner = false
                inbox_view = false
                targetId= 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Loads the details of the clicked banner when the device is online
    override fun BannerDetails(bannerId: Int) {
        // The clicked banner id is stored in the shared companion before the details request is
        // started.
        banner_id = bannerId
        // The connectivity text is compared ignoring case. Any status other than the offline
        // message counts as online.
        if (!NetworkUtil.getConnectivityStatusString(requireActivity()).equals(
                "Not connected to Internet",
                true
            )
        ) {
            BannerDetailsApi().execute()
        } else {
            // The connection error toast uses the English string only for the En language and the
            // Arabic string otherwise.
            if (LanguagePreferences(requireActivity()).Language()
                    .equals("En", true)
            ) {
                Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    requireActivity(),
                    R.string.str_connection_error_ar,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Forwards main banner clicks to MainBannerClicked
    override fun onMainBannerClicked(position: Int) {
        MainBannerClicked(position)
    }

    // Opens the cart when the user is signed in, otherwise asks the user to sign in first
    override fun onCardDetailsClick() {
        Log.i("TAG", "onCardDetailsClick: ")
        // Opening the cart from here always selects the confirm mode and clears the other three
        // modes.
        pickup = false
        dinein = false
        confirm = true
        delivery = false
        if (!canAccessLocation()) {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                requireActivity() ?: return
                val menu: Menu = MainActivity.navigation!!.menu
                val cartMenuItem: MenuItem = if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) {
                    menu.getItem(1)
                } else {
                    menu.getItem(2)
                }
                // Selecting the bottom item keeps the navigation highlight in step with the cart
                // fragment that replaces this one.
                MainActivity.navigation!!.selectedItemId = cartMenuItem.itemId
                Constants.bottomCartClicked = true
                val fragment = CartFragment()
                if (!(this.requireActivity() != null && this.requireActivity()
                        .getSupportFragmentManager().isDestroyed)
                ) {
                    this.requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_layout, fragment, "cart_fragment").commit()
                }
            } else {
                // Remembers that the cart was requested, so onResume opens it after the user
                // returns from signing in.
                cart_view = true
                val intent = Intent(requireActivity(), SignInActivity::class.java)
                startActivity(intent)
            }

        } else {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                requireActivity() ?: return
                val menu: Menu = MainActivity.navigation!!.menu
                val cartMenuItem: MenuItem = if (LanguagePreferences(requireActivity()).Language()
                        .equals("En")
                ) {
                    menu.getItem(1)
                } else {
                    menu.getItem(2)
                }
                MainActivity.navigation!!.selectedItemId = cartMenuItem.itemId
                Constants.bottomCartClicked = true
                val fragment = CartFragment()
                if (!(this.requireActivity() != null && this.requireActivity()
                        .getSupportFragmentManager().isDestroyed)
                ) {
                    this.requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_layout, fragment, "cart_fragment").commit()
                }
            } else {
                // Same as above: the cart request is kept so onResume can open the cart after
                // sign-in.
                cart_view = true
                val intent = Intent(requireActivity(), SignInActivity::class.java)
                startActivity(intent)
            }
        }

    }

}
