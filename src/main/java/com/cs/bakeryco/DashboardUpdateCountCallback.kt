/*
 * Handles the Retrofit reply to a dashboard request made for MainActivity and applies it to stored
 * cart data, the bottom navigation and the theme. When the body's status is true, it saves
 * regular, subscription and total cart quantities and prices in LanguagePreferences. It then turns
 * one bottom-navigation item into either a badged cart entry or an order entry, caches the server
 * themes in Constants and saves one of them through UserPreferences. It then tints the navigation
 * bar from the saved colours and, if the activity's pnCartClicked flag is set, opens CartFragment
 * or OrderFragment. A 403 resets activity flags and runs RefreshTokenApi when online, a 401 runs
 * LogoutAsyncTask, and other errors or call failures show a toast in the chosen language.
 */
package com.cs.bakeryco

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import com.cs.bakeryco.Fragments.CartFragment
import com.cs.bakeryco.Fragments.OrderFragment
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity supplies the context, resources, fragment manager, static navigation view and the
 * flags read or set in every branch, so each result is applied to that one instance.
 */
class DashboardUpdateCountCallback(private val activity: MainActivity) : Callback<DashboardList> {
    override fun onResponse(call: Call<DashboardList>, response: Response<DashboardList>) {
        if (response.isSuccessful) {
            val dashboardList = response.body()
            // The body and its status are force-unwrapped outside any try block, so a successful
            // response with no body or a null status throws here instead of reaching the error
            // dialogs below.
            if (dashboardList!!.status!!) {

                var bannerSize = 0
                // The banner list is force-unwrapped too, so a null banners field also throws
                // before the cart handling.
                bannerSize = dashboardList.data!!.banners!!.size
                Log.i("TAG", "onResponse: $bannerSize")


                var cartCount = 0
                var subCount = 0
                var reguCount = 0

                // Any exception in the cart, badge or theme steps is printed and ends the method,
                // so the fragment switch further down runs only when those steps complete.
                try {
                    if (dashboardList!!.data!!.cartDetails != null) {
                        // The total is the sum of both quantities: cartItemsQuantity 3 and
                        // subItemQty 2 give cartCount 5, reguCount 3 and subCount 2; a null in
                        // either field throws and is caught below.
                        cartCount = dashboardList!!.data!!.cartDetails!!.cartItemsQuantity!! + dashboardList!!.data!!.cartDetails!!.subItemQty!!
                        reguCount = dashboardList!!.data!!.cartDetails!!.cartItemsQuantity!!
                        subCount = dashboardList!!.data!!.cartDetails!!.subItemQty!!

                        LanguagePreferences(activity!!.context).SubCartCountDetailsData(subCount)
                        LanguagePreferences(activity!!.context).NonSubCartCountDetailsData(reguCount)
                        LanguagePreferences(activity.context).CartCountDetailsData(cartCount)

                        // The combined price adds the regular total to the subscription total, for
                        // example 20 plus 10 gives 30, and all three prices are stored as floats.
                        var price = dashboardList.data!!.cartDetails!!.totalPrice + dashboardList.data!!.cartDetails!!.subTotalPrice
                        LanguagePreferences(activity.context).SubCartPriceDetailsData(dashboardList.data!!.cartDetails!!.subTotalPrice.toFloat())
                        LanguagePreferences(activity.context).NonSubCartPriceDetailsData(dashboardList.data!!.cartDetails!!.totalPrice.toFloat())
                        LanguagePreferences(activity.context).CartPriceDetailsData(price.toFloat())


                        val itemCart = MainActivity.navigation!!.menu
                        var para: MenuItem? = null

                        // The badge decision reads Totalcount back from LanguagePreferences rather
                        // than using cartCount. A null result is handled like a non-zero one, so
                        // only an exact 0 switches the item to the order entry.
                        val res = LanguagePreferences(activity.context).Totalcount()
                        if (res == null || res != 0) {

                            // The item index depends on the stored language: index 1 when it is
                            // exactly "En" (case-sensitive here), otherwise index 2.
                            if (LanguagePreferences(activity as Context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                para = itemCart.getItem(1)
                            } else {
                                para = itemCart.getItem(2)
                            }
                            para!!.setIcon(R.drawable.menu_bottom_cart)

                            if (LanguagePreferences(activity.context).Language().equals("En", ignoreCase = false)) {
                                para.title = activity.resources.getString(R.string.cart)
                            } else {
                                para.title = activity.resources.getString(R.string.cart_ar)
                            }

                            // getOrCreateBadge reuses an existing badge for the item. Totalcount
                            // is force-unwrapped again, so when it returned null the check above
                            // picks this branch and this line throws, ending the method through
                            // the outer catch.
                            val dd = MainActivity.navigation!!.getOrCreateBadge(para.itemId);
                            dd.setVisible(true);
                            dd.setNumber(LanguagePreferences(activity.context).Totalcount()!!);

                            dd.setBackgroundColor(activity.resources.getColor(R.color.yellow));
                        } else {

                            if (LanguagePreferences(activity as Context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                para = itemCart.getItem(1)
                            } else {
                                para = itemCart.getItem(2)
                            }
                            // The badge is removed before the item is changed back to the order
                            // icon and title, so a stale count does not stay on the order entry.
                            MainActivity.navigation!!.removeBadge(para.itemId);
                            para!!.setIcon(R.drawable.menu_bottom_order)
                            if (LanguagePreferences(activity.context).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                para.title = activity.resources.getString(R.string.order)
                            } else {
                                para.title = activity.resources.getString(R.string.order_ar)
                            }


                        }


                        try {

                            // A null themes field throws here and is caught by the inner catch,
                            // which returns before the fragment switch. An empty list instead
                            // skips the theme work and lets the method continue.
                            var themesArr = dashboardList.data!!.themes!!
                            if (themesArr != null && themesArr.size != 0) {
                                themesArr = dashboardList.data!!.themes!!

                                // theme_list keeps the server list, while theme_list1 is cleared
                                // and refilled with field-by-field copies, so repeated responses
                                // replace its contents instead of adding to them.
                                Constants.theme_list = themesArr
                                Constants.theme_list1.clear()
                                Log.i("TAG", "themelist: ${Constants.theme_list!!.size}")
                                Log.i("TAG", "themelis1t: ${Constants.theme_list!!.size}")

                                val size = Constants.theme_list!!.size
                                var i = 0
                                while (i < size) {
                                    // Each copy force-unwraps textColor, appBackgroundImg and
                                    // tabBarColor, so one null among them ends the theme step
                                    // through the catch and also skips the fragment switch.
                                    val list = DashboardList.ThemesList()
                                    list.id = Constants.theme_list!![i].id
                                    list.themeName = Constants.theme_list!![i].themeName
                                    list.image = Constants.theme_list!![i].image
                                    list.backgroundColor = Constants.theme_list!![i].backgroundColor
                                    list.foregroundColor = Constants.theme_list!![i].foregroundColor
                                    list.defaultSelection = Constants.theme_list!![i].defaultSelection
                                    list.isSelected = Constants.theme_list!![i].isSelected
                                    list.textColor = Constants.theme_list!![i].textColor!!

                                    list.appBackgroundImg = Constants.theme_list!![i].appBackgroundImg!!
                                    list.tabBarColor = Constants.theme_list!![i].tabBarColor!!
                                    Constants.theme_list1.add(list)
                                    i++
                                }

                                // The scan keeps the last flagged index of each kind:
                                // defaultSelection set on items 0 and 2 gives defaultPos 2.
                                var defaultPos = -1
                                var selectPos = -1
                                val sizeTheme = Constants.theme_list!!.size
                                var z = 0
                                while (z < sizeTheme) {
                                    if (Constants.theme_list!![z].defaultSelection) {
                                        defaultPos = z
                                    }
                                    if (Constants.theme_list!![z].isSelected) {
                                        selectPos = z
                                    }
                                    z++
                                }
                                // The saved theme is the default-selection one if any, else the
                                // selected one, else the first in the list; every colour field of
                                // the chosen theme must be non-null.
                                if (defaultPos != -1) {

                                    UserPreferences(activity as Context).themeColorData(
                                        true,
                                        Constants.theme_list!![defaultPos].foregroundColor!!,
                                        Constants.theme_list!![defaultPos].backgroundColor!!,
                                        Constants.theme_list!![defaultPos].themeName!!,
                                        Constants.theme_list!![defaultPos].textColor!!,
                                        Constants.theme_list!![defaultPos].appBackgroundImg!!,
                                        Constants.theme_list!![defaultPos].tabBarColor!!
                                    )

                                } else if (selectPos != -1) {


                                    UserPreferences(activity as Context).themeColorData(
                                        true,
                                        Constants.theme_list!![selectPos].foregroundColor!!,
                                        Constants.theme_list!![selectPos].backgroundColor!!,
                                        Constants.theme_list!![selectPos].themeName!!,
                                        Constants.theme_list!![selectPos].textColor!!,
                                        Constants.theme_list!![selectPos].appBackgroundImg!!,
                                        Constants.theme_list!![selectPos].tabBarColor!!
                                    )
                                } else {

                                    if (Constants.theme_list!!.size != 0) {


                                        UserPreferences(activity as Context).themeColorData(
                                            true,
                                            Constants.theme_list!![0].foregroundColor!!,
                                            Constants.theme_list!![0].backgroundColor!!,
                                            Constants.theme_list!![0].themeName!!,
                                            Constants.theme_list!![0].textColor!!,
                                            Constants.theme_list!![0].appBackgroundImg!!,
                                            Constants.theme_list!![0].tabBarColor!!
                                        )
                                    }
                                }

                                // The navigation bar is tinted only when checkThemeColor reports a
                                // stored theme; that result is force-unwrapped.
                                if (UserPreferences(activity as Context).checkThemeColor()!!) {

                                    // ColorStateList pairs states and colours by position. The
                                    // first state is checked and the first colour comes from the
                                    // variable named unchecked, so that value tints checked items
                                    // and the value named checked tints the others.
                                    val states = arrayOf(
                                        intArrayOf(
                                            android.R.attr.state_checked
                                        ), intArrayOf(-android.R.attr.state_checked)
                                    )
                                    var unchecked = ""
                                    var checked = ""

                                    // Colour choice: a non-empty tab bar colour pairs the text
                                    // colour with it, otherwise a non-empty foreground colour
                                    // pairs it with a translucent version of itself, otherwise
                                    // fixed colours are used. A null value does not equal "", so
                                    // it is taken as set and then fails its force-unwrap.
                                    if (!(UserPreferences(activity as Context).tabBarColor()
                                            .equals("", ignoreCase = false))
                                    ) {
                                        unchecked = UserPreferences(activity as Context).textColor()!!
                                        checked =
                                            UserPreferences(activity as Context).tabBarColor()!!
                                    } else if (!(UserPreferences(activity as Context).foregroundColor()
                                            .equals("", ignoreCase = false))
                                    ) {
                                        unchecked =
                                            UserPreferences(activity as Context).foregroundColor()!!
                                        val fore =
                                            UserPreferences(activity as Context).foregroundColor()!!
                                        // The foreground is split at '#' and "B3" is put in front
                                        // of the remaining digits: "#FF8800" gives "#B3FF8800",
                                        // and Color.parseColor reads the first two of eight digits
                                        // as alpha. A value without '#' makes get(1) throw.
                                        var splited = fore.split("#")
                                        checked = "#" + "B3" + splited.get(1)
                                    } else {
                                        checked = "#A4B4AB"
                                        unchecked =
                                            "#FFFFFF"
                                    }

                                    // The bar background follows the stored foreground colour and
                                    // falls back to colorAccent when that is empty.
                                    if (!(UserPreferences(activity as Context).foregroundColor()
                                            .equals("", ignoreCase = false))
                                    ) {

                                        MainActivity.navigation!!.setBackgroundColor(
                                            Color.parseColor(
                                                UserPreferences(activity as Context).foregroundColor()
                                            )
                                        )
                                    } else {
                                        MainActivity.navigation!!.setBackgroundColor(
                                            activity.resources.getColor(
                                                R.color.colorAccent
                                            )
                                        )
                                    }

                                    // Color.parseColor throws IllegalArgumentException for
                                    // malformed strings, which the inner catch turns into an early
                                    // return.
                                    val colors = intArrayOf(
                                        Color.parseColor(unchecked),
                                        Color.parseColor(checked)
                                    )

                                    val myList = ColorStateList(states, colors)
                                    // The same state list tints both the icons and the labels, so
                                    // both change together on selection.
                                    MainActivity.navigation!!.itemIconTintList = myList
                                    MainActivity.navigation!!.itemTextColor = myList
                                }






                            }


                        } catch (e: Exception) {
                            // Returning here also skips the pnCartClicked navigation below.
                            e.printStackTrace();
                            return
                        }


                    } else {
                        // Without cart details the menu, themes and stored counts stay as they
                        // were and no fragment is opened.
                        return
                    }
                } catch (e: Exception) {

                    e.printStackTrace();
                    return
                }
                try {
                    // pnCartClicked works as a one-shot request: it is cleared before navigating,
                    // so a later count update does not switch fragments again.
                    if (activity!!.pnCartClicked) {
                        activity.pnCartClicked = false
                        val res = LanguagePreferences(activity.context).Totalcount()
                        // The same null-or-non-zero rule as the badge opens CartFragment and sets
                        // bottomCartClicked, while a zero count opens OrderFragment; both use the
                        // tag "order_fragment".
                        if (res == null || res != 0) {
                            Constants.bottomCartClicked = true
                            val cartFragment = CartFragment()
                            // The commit is skipped when the activity's fragment manager is
                            // already destroyed, since a transaction cannot run then. Any other
                            // exception here is ignored without logging.
                            if (!activity.fragmentManager_2.isDestroyed)
                                activity.fragmentManager_2.beginTransaction()
                                    .replace(R.id.fragment_layout, cartFragment, "order_fragment")
                                    .commit()
                        } else {
                            val orderFragment = OrderFragment()
                            if (!activity.fragmentManager_2.isDestroyed)
                                activity.fragmentManager_2.beginTransaction()
                                    .replace(R.id.fragment_layout, orderFragment, "order_fragment")
                                    .commit()

                        }
                    }
                } catch (e: Exception) {
                }

            } else {


                // When the status is false, the server's message is shown in a one-button dialog.
                // This language check ignores case, so "en" also selects the English message and
                // strings.
                val messageEn = dashboardList.messageEn
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Constants.showOneButtonAlertDialog(
                        messageEn, activity.context!!.resources.getString(
                            R.string.app_name
                        ), activity.context!!.resources.getString(com.cs.bakeryco.R.string.ok),
                        activity
                    )
                } else {
                    val messageAr = dashboardList.messageAr

                    Constants.showOneButtonAlertDialog(
                        messageAr, activity.context!!.resources.getString(
                            R.string.app_name_ar
                        ), activity.context!!.resources.getString(com.cs.bakeryco.R.string.ok_ar),
                        activity
                    )
                }

            }
        } else if (response.code() == 403) {
            // On 403 these three activity flags are changed before the token refresh runs, and the
            // refresh request is started only when NetworkUtil does not report the exact
            // no-connection text.
            activity!!.profile_bool=false
            activity.dashboard_bool=false
            activity.dashboardUpdateCount_bool=true
            if (!NetworkUtil.getConnectivityStatusString(activity as Context).equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                activity.RefreshTokenApi().execute()
            } else {
                // With no connection, no refresh is attempted and only a connection-error toast is
                // shown.
                if (LanguagePreferences(activity as Context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        activity as Context, R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity as Context, R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }else if (response.code() == 401) {
            // A 401 starts LogoutAsyncTask with the activity and shows no message here.
            LogoutAsyncTask(activity as Activity).execute()
        }  else {
            // Any other HTTP status shows the cannot-reach-server toast in the stored language.
            Log.i("TAG", "onrespon: ")
            if (activity != null) {
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        activity, activity.context!!.resources.getString(
                            R.string.cannot_reach_server
                        ), Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context, R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }


    }

    /**
     * Transport failures show the connection-error toast when NetworkUtil reports the
     * no-connection text and the cannot-reach-server toast otherwise. The throwable is logged in
     * both cases.
     */
    override fun onFailure(call: Call<DashboardList>, t: Throwable) {
        if (activity != null) {

            if (NetworkUtil.getConnectivityStatusString(activity as Context).equals(
                    "Not connected to Internet", ignoreCase = true
                )
            ) {
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        activity,
                        activity.context!!.resources.getString(R.string.str_connection_error),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context, R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }


            } else {
                if (LanguagePreferences(activity.context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        activity,
                        activity.context!!.resources.getString(R.string.cannot_reach_server),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity.context, R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        Log.i("TAG", "onFailure: " + t)
    }
}
