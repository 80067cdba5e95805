/*
 * Handles the reply to the home screen's banner-details request and turns it into navigation or
 * user feedback. On a successful reply whose status is set, it looks at the first store in the
 * data, works out whether that store is busy for the order type held in the language preferences,
 * and opens an item screen or a category screen when the store may take orders. A status of false
 * shows the server's message in a one-button dialog. HTTP 403, 401 and other error codes, and
 * transport failures, lead to a token refresh, a logout or a toast. Every path ends by dismissing
 * the API object's progress dialog.
 */
package com.cs.bakeryco.Fragments

import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardBannerDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.LogoutAsyncTask
import com.cs.bakeryco.Widgets.NetworkUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

    /**
     * Retrofit callback bound to one HomeFragment and the BannerDetailsApi that issued the call.
     * It reaches the activity through fragment.requireActivity() every time it needs one, and it
     * reads and writes the fragment's request flags and the shared store coordinates in Constants.
     */
    class BannerDetailsCallback(
        private val fragment: HomeFragment,
        private val api: HomeFragment.BannerDetailsApi
    ) : Callback<DashboardBannerDetailsList> {

        /**
         * Splits the reply into three cases: an HTTP success with status true, an HTTP success
         * with status false, and an HTTP error. The progress dialog is dismissed after whichever
         * case runs, so that last step must stay outside the branches.
         */
        override fun onResponse(
            call: Call<DashboardBannerDetailsList>,
            response: Response<DashboardBannerDetailsList>
        ) {

            // isSuccessful covers HTTP 2xx codes only. Everything else, including 403 and 401,
            // goes to the else branch further down.
            if (response.isSuccessful) {

                // A successful response must carry a body. The !! throws on a missing body, and
                // this line is outside the try below, so such an exception leaves onResponse
                // before the dialog is dismissed.
                val dashboardBannerDetailsList = response.body()!!
                // status is the server's own flag inside the body. When it is false the reply is
                // treated as a refusal with a message, not as data.
                if (dashboardBannerDetailsList.status) {

                    // Every !! in the navigation code below sits inside this try. A null list,
                    // store, schedule or coordinate throws, the exception is caught and printed,
                    // and no screen is opened.
                    try {
                        // With no data nothing happens, and control falls through to the dialog
                        // dismissal.
                        if (dashboardBannerDetailsList.data != null) {
                            // Only storeList[0] is used from here on. An empty list ends the
                            // handling with no navigation and no message.
                            if (dashboardBannerDetailsList.data!!.storeList!!.size != 0) {
                                // store is busy for the selected order type
                                var isTrue =
                                    if (dashboardBannerDetailsList.data!!.storeList!![0]!!.busySchedule!!.size > 0) {
                                        // Every busy-schedule entry is checked for one whose order
                                        // type matches the one stored in the language preferences
                                        // and which is busy. Any other case leaves isTrue
                                        // false, so the store counts as not busy.
                                        if (dashboardBannerDetailsList.data!!.storeList!![0]!!.busySchedule!!.any { it != null && LanguagePreferences(fragment.requireActivity()).OrderType() == it.orderTypeId }) {
                                            // Worked example: the preferences hold order type 1
                                            // and the schedule is [{orderTypeId 2, isBusy true},
                                            // {orderTypeId 1, isBusy false}]. The first any is
                                            // true because an entry for type 1 exists, but this
                                            // check fails because that entry is not busy, so
                                            // isTrue ends up false.
                                            if (dashboardBannerDetailsList.data!!.storeList!![0]!!.busySchedule!!.any { it != null && LanguagePreferences(fragment.requireActivity()).OrderType() == it.orderTypeId && it.isBusy }) {
                                                // This read has no effect: the branch's value is the
                                                // true on the next line.
                                                dashboardBannerDetailsList.data!!.storeList!![0]!!.busySchedule!![0]!!.opensInMinute
                                                // isTrue is the only busy flag the checks below
                                                // read. It is true only when one entry matches the
                                                // order type and is busy.
                                                true
                                            } else false
                                        } else
                                            false
                                    } else
                                        false

                                // A store whose storeStatus is false gets no navigation at all,
                                // whatever its hours or busy state.
                                if (dashboardBannerDetailsList.data!!.storeList!![0]!!.storeStatus) {
                                    // For a 24x7 store only the busy flag decides. If such a store
                                    // is busy nothing happens, and the isShiftOpen branch below is
                                    // not tried, because it hangs off this if.
                                    if (dashboardBannerDetailsList.data!!.storeList!![0]!!.is24x7) {
                                        // Not busy for the selected order type, so the user may go
                                        // on to a menu screen.
                                        if (!isTrue) {

                                            // The store coordinates go into the global Constants
                                            // before the activity starts, so later screens that
                                            // read Constants see this store. If latitude or
                                            // longitude is null, the !! throws here, before any
                                            // intent is built.
                                            Constants.store_lat =
                                                dashboardBannerDetailsList.data!!.storeList!![0]!!.latitude!!
                                            // Longitude goes the same way, and the same null rule
                                            // applies.
                                            Constants.store_long =
                                                dashboardBannerDetailsList.data!!.storeList!![0]!!.longitude!!
                                            // A non-zero itemId means the banner points at one
                                            // item and opens AdditionalActivity. Zero opens
                                            // ItemsindividualActivity for the banner's category
                                            // and subcategory.
                                            if (dashboardBannerDetailsList.data!!.itemId != 0) {
                                                // Builds the item-screen intent. Its extras are the
                                                // category-screen extras plus item_id and item_name.
                                                val intent = Intent(
                                                    fragment.requireActivity(),
                                                    AdditionalActivity::class.java
                                                )
                                                // store_id always comes from the first store in the
                                                // list, the same store whose coordinates were just
                                                // saved.
                                                intent.putExtra(
                                                    "store_id",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.id
                                                )
                                                // Carries the non-zero itemId that selected this
                                                // branch.
                                                intent.putExtra(
                                                    "item_id",
                                                    dashboardBannerDetailsList.data!!.itemId
                                                )
                                                // The language check here passes false for
                                                // ignoreCase, so only the exact value "En" picks the
                                                // English fields. Any other spelling, such as "en",
                                                // falls to the Arabic fields. The error paths below
                                                // compare ignoring case.
                                                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                        "En",
                                                        false
                                                    )
                                                ) {
                                                    // English item name for the English UI.
                                                    intent.putExtra(
                                                        "item_name",
                                                        dashboardBannerDetailsList.data!!.itemEn
                                                    )
                                                } else {
                                                    // Arabic item name for every other language value.
                                                    intent.putExtra(
                                                        "item_name",
                                                        dashboardBannerDetailsList.data!!.itemAr
                                                    )
                                                }
                                                // The item branches and the category branches all
                                                // set banners_boolean to true and delivery_boolean
                                                // to false. Only the order of the putExtra calls
                                                // differs, and order does not matter in an Intent's
                                                // extras.
                                                intent.putExtra("banners_boolean", true)
                                                // Store name and address follow the same exact-"En"
                                                // language rule as the item name.
                                                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                        "En",
                                                        false
                                                    )
                                                ) {
                                                    // store_name and address are read from storeList[0],
                                                    // like store_id.
                                                    intent.putExtra(
                                                        "store_name",
                                                        dashboardBannerDetailsList.data!!.storeList!![0]!!.nameEn
                                                    )
                                                    // English address goes with the English store name.
                                                    intent.putExtra(
                                                        "address",
                                                        dashboardBannerDetailsList.data!!.storeList!![0]!!.addressEn
                                                    )
                                                } else {
                                                    // Arabic store name for every value other than
                                                    // exactly "En".
                                                    intent.putExtra(
                                                        "store_name",
                                                        dashboardBannerDetailsList.data!!.storeList!![0]!!.nameAr
                                                    )
                                                    // Arabic address goes with the Arabic name.
                                                    intent.putExtra(
                                                        "address",
                                                        dashboardBannerDetailsList.data!!.storeList!![0]!!.addressAr
                                                    )
                                                }

                                                // catId is passed on every path, including the item
                                                // path, so the opened screen always knows the
                                                // banner's category.
                                                intent.putExtra(
                                                    "catId",
                                                    dashboardBannerDetailsList.data!!.categoryId
                                                )
                                                // mainCatlist, popupmainCatlist and pos are fixed
                                                // values, the same in all four launch blocks.
                                                intent.putExtra("mainCatlist", "")
                                                intent.putExtra("popupmainCatlist", "")
                                                intent.putExtra("pos", 0)
                                                // The menu title comes from the category name,
                                                // chosen by the same case-sensitive language check.
                                                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                        "En",
                                                        false
                                                    )
                                                ) {
                                                    // English category name as the menu title.
                                                    intent.putExtra(
                                                        "str_menu_name",
                                                        dashboardBannerDetailsList.data!!.categoryEn
                                                    )
                                                } else {
                                                    // Arabic category name as the menu title.
                                                    intent.putExtra(
                                                        "str_menu_name",
                                                        dashboardBannerDetailsList.data!!.categoryAr
                                                    )
                                                }
                                                // Constant false on every path this callback builds.
                                                intent.putExtra("delivery_boolean", false)
                                                // subcatid comes from the banner data, next to
                                                // catId.
                                                intent.putExtra(
                                                    "subcatid",
                                                    dashboardBannerDetailsList.data!!.subCategoryId
                                                )
                                                // The activity is started from the fragment's host
                                                // activity, and requireActivity() throws if the
                                                // fragment is detached. That exception is caught by
                                                // the outer try, so the launch is skipped.
                                                fragment.requireActivity().startActivity(intent)
                                            } else {
                                                // Category-screen intent, used when itemId is 0. It
                                                // has no item_id or item_name extras.
                                                val intent = Intent(
                                                    fragment.requireActivity(),
                                                    ItemsindividualActivity::class.java
                                                )
                                                // Same case-sensitive "En" rule as the item branch.
                                                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                        "En",
                                                        false
                                                    )
                                                ) {
                                                    // English store name.
                                                    intent.putExtra(
                                                        "store_name",
                                                        dashboardBannerDetailsList.data!!.storeList!![0]!!.nameEn
                                                    )
                                                    // English address.
                                                    intent.putExtra(
                                                        "address",
                                                        dashboardBannerDetailsList.data!!.storeList!![0]!!.addressEn
                                                    )
                                                } else {
                                                    // Arabic store name.
                                                    intent.putExtra(
                                                        "store_name",
                                                        dashboardBannerDetailsList.data!!.storeList!![0]!!.nameAr
                                                    )
                                                    // Arabic address.
                                                    intent.putExtra(
                                                        "address",
                                                        dashboardBannerDetailsList.data!!.storeList!![0]!!.addressAr
                                                    )
                                                }

                                                // The category id is the main key for this screen,
                                                // since no item is given.
                                                intent.putExtra(
                                                    "catId",
                                                    dashboardBannerDetailsList.data!!.categoryId
                                                )
                                                // Same store id as the item branch, taken from
                                                // storeList[0].
                                                intent.putExtra(
                                                    "store_id",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.id
                                                )
                                                // Same fixed values as in the item branch.
                                                intent.putExtra("mainCatlist", "")
                                                intent.putExtra("popupmainCatlist", "")
                                                intent.putExtra("pos", 0)
                                                // The menu title is again the category name in the
                                                // chosen language.
                                                if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                        "En",
                                                        false
                                                    )
                                                ) {
                                                    // English category name.
                                                    intent.putExtra(
                                                        "str_menu_name",
                                                        dashboardBannerDetailsList.data!!.categoryEn
                                                    )
                                                } else {
                                                    // Arabic category name.
                                                    intent.putExtra(
                                                        "str_menu_name",
                                                        dashboardBannerDetailsList.data!!.categoryAr
                                                    )
                                                }
                                                // Same constant pair as the item branch:
                                                // delivery_boolean is false and banners_boolean is
                                                // true.
                                                intent.putExtra("delivery_boolean", false)
                                                intent.putExtra("banners_boolean", true)
                                                // The subcategory narrows the listing inside catId.
                                                intent.putExtra(
                                                    "subcatid",
                                                    dashboardBannerDetailsList.data!!.subCategoryId
                                                )
                                                // Start the category screen.
                                                fragment.requireActivity().startActivity(intent)
                                            }
                                        }
                                    } else if (dashboardBannerDetailsList.data!!.storeList!![0]!!.isShiftOpen && !isTrue) {
                                        // A store that is not 24x7 may still be entered when its
                                        // current shift is open and it is not busy. This block
                                        // repeats the 24x7 block step for step, so any change to
                                        // the extras or targets must be made in all four launch
                                        // blocks. Example: is24x7 false, isShiftOpen true, isTrue
                                        // false leads here and navigates; with isShiftOpen false
                                        // nothing happens.
                                        Constants.store_lat =
                                            dashboardBannerDetailsList.data!!.storeList!![0]!!.latitude!!
                                        // Longitude follows latitude into Constants, and it throws
                                        // the same way on null.
                                        Constants.store_long =
                                            dashboardBannerDetailsList.data!!.storeList!![0]!!.longitude!!
                                        // Same rule as above: non-zero itemId opens the item
                                        // screen, zero opens the category screen.
                                        if (dashboardBannerDetailsList.data!!.itemId != 0) {
                                            // Item-screen intent for a store whose shift is open.
                                            val intent = Intent(
                                                fragment.requireActivity(),
                                                AdditionalActivity::class.java
                                            )
                                            // Store id taken from the first store.
                                            intent.putExtra(
                                                "store_id",
                                                dashboardBannerDetailsList.data!!.storeList!![0]!!.id
                                            )
                                            // Item id that selected this branch.
                                            intent.putExtra(
                                                "item_id",
                                                dashboardBannerDetailsList.data!!.itemId
                                            )
                                            // Case-sensitive language check, as in the 24x7
                                            // branch.
                                            if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                    "En",
                                                    false
                                                )
                                            ) {
                                                // English item name.
                                                intent.putExtra(
                                                    "item_name",
                                                    dashboardBannerDetailsList.data!!.itemEn
                                                )
                                            } else {
                                                // Arabic item name.
                                                intent.putExtra(
                                                    "item_name",
                                                    dashboardBannerDetailsList.data!!.itemAr
                                                )
                                            }
                                            // Banner-origin flag, set as on every path.
                                            intent.putExtra("banners_boolean", true)
                                            // Store name and address chosen by the same rule.
                                            if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                    "En",
                                                    false
                                                )
                                            ) {
                                                // English store name.
                                                intent.putExtra(
                                                    "store_name",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.nameEn
                                                )
                                                // English address.
                                                intent.putExtra(
                                                    "address",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.addressEn
                                                )
                                            } else {
                                                // Arabic store name.
                                                intent.putExtra(
                                                    "store_name",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.nameAr
                                                )
                                                // Arabic address.
                                                intent.putExtra(
                                                    "address",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.addressAr
                                                )
                                            }

                                            // Category id passed along with the item.
                                            intent.putExtra(
                                                "catId",
                                                dashboardBannerDetailsList.data!!.categoryId
                                            )
                                            // Fixed values, the same in all four launch blocks.
                                            intent.putExtra("mainCatlist", "")
                                            intent.putExtra("popupmainCatlist", "")
                                            intent.putExtra("pos", 0)
                                            // Menu title in the chosen language.
                                            if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                    "En",
                                                    false
                                                )
                                            ) {
                                                // English category name.
                                                intent.putExtra(
                                                    "str_menu_name",
                                                    dashboardBannerDetailsList.data!!.categoryEn
                                                )
                                            } else {
                                                // Arabic category name.
                                                intent.putExtra(
                                                    "str_menu_name",
                                                    dashboardBannerDetailsList.data!!.categoryAr
                                                )
                                            }
                                            // Constant false.
                                            intent.putExtra("delivery_boolean", false)
                                            // Subcategory id from the banner data.
                                            intent.putExtra(
                                                "subcatid",
                                                dashboardBannerDetailsList.data!!.subCategoryId
                                            )
                                            // Launch the item screen.
                                            fragment.requireActivity().startActivity(intent)
                                        } else {
                                            // Category-screen intent for a store whose shift is
                                            // open.
                                            val intent = Intent(
                                                fragment.requireActivity(),
                                                ItemsindividualActivity::class.java
                                            )
                                            // Case-sensitive language check.
                                            if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                    "En",
                                                    false
                                                )
                                            ) {
                                                // English store name.
                                                intent.putExtra(
                                                    "store_name",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.nameEn
                                                )
                                                // English address.
                                                intent.putExtra(
                                                    "address",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.addressEn
                                                )
                                            } else {
                                                // Arabic store name.
                                                intent.putExtra(
                                                    "store_name",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.nameAr
                                                )
                                                // Arabic address.
                                                intent.putExtra(
                                                    "address",
                                                    dashboardBannerDetailsList.data!!.storeList!![0]!!.addressAr
                                                )
                                            }

                                            // Category id.
                                            intent.putExtra(
                                                "catId",
                                                dashboardBannerDetailsList.data!!.categoryId
                                            )
                                            // Store id from storeList[0].
                                            intent.putExtra(
                                                "store_id",
                                                dashboardBannerDetailsList.data!!.storeList!![0]!!.id
                                            )
                                            // Fixed values, as in the other launch blocks.
                                            intent.putExtra("mainCatlist", "")
                                            intent.putExtra("popupmainCatlist", "")
                                            intent.putExtra("pos", 0)
                                            // Menu title in the chosen language.
                                            if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                                    "En",
                                                    false
                                                )
                                            ) {
                                                // English category name.
                                                intent.putExtra(
                                                    "str_menu_name",
                                                    dashboardBannerDetailsList.data!!.categoryEn
                                                )
                                            } else {
                                                // Arabic category name.
                                                intent.putExtra(
                                                    "str_menu_name",
                                                    dashboardBannerDetailsList.data!!.categoryAr
                                                )
                                            }
                                            // Constant pair, as on every path.
                                            intent.putExtra("delivery_boolean", false)
                                            intent.putExtra("banners_boolean", true)
                                            // Subcategory id.
                                            intent.putExtra(
                                                "subcatid",
                                                dashboardBannerDetailsList.data!!.subCategoryId
                                            )
                                            // Launch the category screen.
                                            fragment.requireActivity().startActivity(intent)
                                        }
                                    }

                                }
                            }
                        }

                    } catch (e: Exception) {
                        // The stack trace is the only output. The user gets no dialog, and
                        // dismissing the progress dialog still runs afterwards.
                        e.printStackTrace()
                    }


                } else {
                    // The server refused the request. Its message is shown in the UI language, and
                    // any exception while building the dialog is caught so the dismissal below
                    // still happens.
                    try {
                        // Only the English branch uses this variable. The Arabic branch reads
                        // messageAr directly.
                        var message_en = dashboardBannerDetailsList.messageEn
                        // This check ignores case, so "en" and "EN" also give the English dialog.
                        // The navigation code above matches case exactly.
                        if (LanguagePreferences(fragment.requireActivity()).Language().equals(
                                "En",
                                true
                            )
                        ) {
                            // English message with the English app name and OK label as title and
                            // button.
                            Constants.showOneButtonAlertDialog(
                                message_en,
                                fragment.requireActivity().resources.getString(R.string.app_name),
                                fragment.requireActivity().resources.getString(R.string.ok),
                                fragment.requireActivity()
                            )
                        } else {
                            // Arabic message with the Arabic resource strings for the title and
                            // button.
                            Constants.showOneButtonAlertDialog(
                                dashboardBannerDetailsList.messageAr,
                                fragment.requireActivity().resources.getString(R.string.app_name_ar),
                                fragment.requireActivity().resources.getString(R.string.ok_ar),
                                fragment.requireActivity()
                            )
                        }

                    } catch (e: Exception) {

                    }

                }


            }
            else {
                // HTTP error codes: 403 starts a token refresh, 401 logs out, and any other code
                // shows a server-unreachable toast.
                try {
                    // 403 is handled by refreshing the access token, not by telling the user.
                    if (response.code() == 403) {//ref tok
                        // Before the refresh starts, the three fragment flags are left with only
                        // banner_detail_bool set. That marks the banner-details request as the one
                        // the refresh belongs to.
                        fragment.dash_details_bool = false
                        fragment.event_list_bool = false
                        // Of the three flags, only this one is true after a 403 here.
                        fragment.banner_detail_bool = true
                        // The connectivity status is compared as text with the "Not connected to
                        // Internet" string, ignoring case. Any other status counts as connected,
                        // so the refresh runs.
                        if (!NetworkUtil.getConnectivityStatusString(fragment.requireActivity()).equals("Not connected to Internet", true)) {
                            // Starts the fragment's refresh task. This callback does not retry the
                            // banner request itself.
                            fragment.RefreshTokenApi().execute()
                        } else {
                            // With no connection the refresh is skipped and a connection-error
                            // toast is shown in the UI language.
                            if (LanguagePreferences(fragment.requireActivity()).Language().equals("En", true)) {
                                // English connection-error toast.
                                Toast.makeText(
                                    fragment.requireActivity(),
                                    R.string.str_connection_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // Arabic connection-error toast.
                                Toast.makeText(
                                    fragment.requireActivity(),
                                    R.string.str_connection_error_ar,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }


                    } else if (response.code() == 401) {//log out
                        // A 401 runs the logout task against the host activity, and no toast is
                        // shown.
                        LogoutAsyncTask(fragment.requireActivity()).execute()
                    } else {
                        // The log line carries no response details, not even the status code.
                        Log.i("TAG", "onrespon: ")
                        // Every other HTTP error code gets the server-unreachable toast in the UI
                        // language.
                        if (LanguagePreferences(fragment.requireActivity()).Language().equals("En", true)) {
                            // English toast.
                            Toast.makeText(
                                fragment.requireActivity(),
                                R.string.cannot_reach_server,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Arabic toast.
                            Toast.makeText(
                                fragment.requireActivity(),
                                R.string.cannot_reach_server_ar,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {

                }

            }
            // Runs after every branch of onResponse, including the empty ones. The try keeps a
            // failing dismiss from escaping the callback.
            try {
                // customDialog may be null, so it is checked first. The same check happens in
                // onFailure.
                if (api.customDialog != null) {
                    // Closes the progress indicator that the API object holds for this request.
                    api.customDialog!!.dismiss()
                }
            } catch (e: Exception) {
            }

        }

        /**
         * Runs when the call gets no HTTP response at all. The toast depends only on whether the
         * device reports a connection, not on the kind of Throwable.
         */
        override fun onFailure(call: Call<DashboardBannerDetailsList>, t: Throwable) {
            // The toast code sits in its own try, so an exception there still lets the log line
            // and the dismissal run.
            try {
                // Same text comparison against "Not connected to Internet" as in the 403 path.
                if (NetworkUtil.getConnectivityStatusString(fragment.requireActivity()).equals("Not connected to Internet", true)) {
                    // Offline: connection-error toast in the UI language.
                    if (LanguagePreferences(fragment.requireActivity()).Language().equals("En", true)) {
                        // English connection-error toast.
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Arabic connection-error toast.
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.str_connection_error_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Online but the call failed: server-unreachable toast.
                    if (LanguagePreferences(fragment.requireActivity()).Language().equals("En", true)) {
                        // English toast.
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Arabic toast.
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.cannot_reach_server_ar,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
            }

            // The Throwable reaches only the log and is never shown to the user.
            Log.i("TAG", "onFailure: " + t)
            // Same dismissal as at the end of onResponse, so the progress dialog closes on both
            // outcomes.
            try {
                // Null check before dismissing.
                if (api.customDialog != null) {
                    // Close the progress dialog.
                    api.customDialog!!.dismiss()
                }
            } catch (e: Exception) {
            }

        }
    }
