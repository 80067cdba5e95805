package com.cs.bakeryco.Fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.util.Base64
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.AdditionalActivity
import com.cs.bakeryco.Activities.CateringOrderActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.Activities.OrderHistoryActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SmileLoyalityActivity
import com.cs.bakeryco.Activities.WebViewActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment that routes main and secondary banner taps, and the result of the location permission
 * request, to the matching screen.
 */
class HomeFragment : Fragment(), BannerDetailsInterface {


    private var bannerlist: ArrayList<DashboardList.BannersEntity?> =
        ArrayList<DashboardList.BannersEntity?>()
    private var secondarybannerlist: ArrayList<DashboardList.SecondryBannersEntity> =
        ArrayList<DashboardList.SecondryBannersEntity>()
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * -1 means no order type has been chosen yet.
     */
    private var ordertypeId = -1
    private var orderType: String = ""
    private var store_list_search: ArrayList<StoreInfoList1> = ArrayList<StoreInfoList1>()
    /**
     * Index into whichever banner list was tapped last; -1 until a tap sets it.
     */
    private var pos: Int = -1
    private var confirm = false
    private var delivery = false

    private fun canAccessLocation(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun hasPermission(perm: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            requireActivity(), perm
        )
    }


    /**
     * Request code 3 is the location permission; the confirm, delivery and fallback branches are
     * tried in that order.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            3 -> {
                // The result is re-checked through checkSelfPermission rather than read from
                // grantResults.
                if (canAccessLocation()) {
                    // confirm takes priority over delivery when both are set.
                    if (confirm)
                        try {
                            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                                if (requireActivity() != null) {
                                    // Marks that the cart was opened from this flow before the
                                    // cart fragment is shown.
                                    Constants.bottomCartClicked = true
                                    val fragment =
                                        CartFragment()
                                    // Skips the transaction once the fragment manager is
                                    // destroyed, since committing then would throw.
                                    if (!requireActivity().supportFragmentManager.isDestroyed) {
                                        requireActivity().supportFragmentManager.beginTransaction()
                                            .replace(
                                                R.id.fragment_layout,
                                                fragment,
                                                "cart_fragment"
                                            ).commit()
                                    }
                                }
                            } else {
                                // Remembered across sign-in so the cart can be shown once the user
                                // logs in.
                                cart_view = true
                                val intent = Intent(
                                    requireActivity(),
                                    SignInActivity::class.java
                                )
                                startActivity(intent)
                            }
                        } catch (e: Exception) {
                        }
                    else if (delivery) {
                        try {
                            // Logged-in users are reported by their encrypted, Base64-encoded id;
                            // guests are sent as 0.
                            val eventvalues = HashMap<String, Any?>()
                            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                                eventvalues["af_customer_user_id"] =
                                    Base64.encodeToString(
                                        Constants.encryptMsg(UserPreferences(requireActivity()).userId()!!.toString()),
                                        Base64.NO_WRAP
                                    )
                            } else
                                eventvalues["af_customer_user_id"] = 0

                            eventvalues["Af_Button_id"] = "delivery_click"
                            eventvalues["Af_Button_name"] = "Delivery"
                            AppsFlyerLib.getInstance()
                                .logEvent(
                                    requireActivity(),
                                    "Af_clicks",
                                    eventvalues
                                )
                        } catch (ignored: Exception) {
                        }

                        // Resets every source flag so only deliveryClicked is true for the next
                        // screen.
                        try {
                            Constants.bannerClicked = false
                            Constants.popupClicked = false
                            Constants.secondaryBannerClicked = false
                            Constants.storiesClicked = false

                            Constants.dineInClicked = false
                            Constants.pickUpClicked = false
                            Constants.deliveryClicked = true

                            // Update the order mode
                            val langPref = LanguagePreferences(requireActivity())
                            // Delivery is order type 4.
                            langPref.OrderTypeData(4, 0)

                            // Open the menu for delivery
                            val intent =
                                Intent(requireActivity(), MenuActivity::class.java)
                            // The language match is case-sensitive here, while the toast checks
                            // below ignore case.
                            if (LanguagePreferences(requireActivity()).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                intent.putExtra(
                                    "store_name", resources.getString(R.string.beans_merchandise)
                                )
                            } else {
                                intent.putExtra(
                                    "store_name", resources.getString(R.string.beans_merchandise_ar)
                                )
                            }
                            intent.putExtra(
                                "SectionType",
                                2
                            )
                            // Empty coordinates are passed for delivery rather than a location.
                            intent.putExtra("lat", "")
                            intent.putExtra("long", "")
                            if (LanguagePreferences(requireActivity()).Language()
                                    .equals("En", ignoreCase = false)
                            ) {
                                intent.putExtra(
                                    "address", resources.getString(R.string.beans_merchandise)
                                )
                            } else {
                                intent.putExtra(
                                    "address", resources.getString(R.string.beans_merchandise_ar)
                                )
                            }
                            intent.putExtra(
                                "store_id", Constants.storeId
                            )
                            intent.putExtra("emptycart", false)
                            startActivity(intent)
                        } catch (ignored: Exception) {
                        }
                    } else {
                        try {
                            // Reloads dashboard data only when a connection is reported.
                            if (!NetworkUtil.getConnectivityStatusString(
                                    requireActivity()
                                ).equals("Not connected to Internet", ignoreCase = true)
                            ) {
                                DashboardDetails().execute()
                            } else {
                                if (LanguagePreferences(
                                        requireActivity()
                                    ).Language().equals("En", ignoreCase = true)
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
                        } catch (ignored: Exception) {
                        }
                    }
                } else {
                    // Toasts in Arabic for any language other than English.
                    try {
                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                requireActivity(),
                                "Location permission denied, Unable to show nearby stores",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "خطأ في الموقع لايمكن عرض المتجر",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    //Main banner click handling
    fun MainBannerClicked(position: Int) {
        // Banners whose isClick is false are ignored; the !! assumes the list holds no null at
        // position.
        if (bannerlist[position]!!.isClick) {
            // Only one of these source flags is true at a time, so later screens can tell where
            // the navigation started.
            Constants.bannerClicked = true
            Constants.popupClicked = false
            Constants.secondaryBannerClicked = false
            Constants.storiesClicked = false

            Constants.dineInClicked = false
            Constants.pickUpClicked = false
            Constants.deliveryClicked = false

            // Analytics failure must not block navigation, so errors are swallowed.
            try {
                val bundle = Bundle()
                bundle.putString("banner_id", bannerlist[position]!!.id.toString())
                bundle.putString("banner_name", bannerlist[position]!!.bannerName)
                firebaseAnalytics.logEvent("banner_click", bundle)
            } catch (ignored: java.lang.Exception) {
            }

            // navigateTo is checked first; landingArea is consulted only when navigateTo matches
            // none of the listed codes.
            if (bannerlist[position]!!.navigateTo == 35) {
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val intent = Intent(
                        requireActivity(),
                        OrderHistoryActivity::class.java
                    )
                    startActivity(intent)
                } else {
                    // The static flag survives the sign-in screen so the flow can resume to order
                    // history after login.
                    order_history = true
                    val intent = Intent(
                        requireActivity(),
                        SignInActivity::class.java
                    )
                    startActivity(intent)
                }
            } else if (bannerlist[position]!!.navigateTo == 36) {
                // Builds the offered order types in the same fixed order as BannerClickable.
                val itemsArray = java.util.ArrayList<String>()
                val keysArray = java.util.ArrayList<Int>()
                itemsArray.clear()
                keysArray.clear()

                if (bannerlist[position]!!.dineId) {
                    itemsArray.add("Dine-In")
                    keysArray.add(1)
                }
                if (bannerlist[position]!!.takeAway) {
                    itemsArray.add("PickUp")
                    keysArray.add(3)
                }
                if (bannerlist[position]!!.driveThru) {
                    itemsArray.add("Driver Thru")
                    keysArray.add(2)
                }
                if (bannerlist[position]!!.delivery) {
                    itemsArray.add("Delivery")
                    keysArray.add(4)
                }

                // With no flags set, ordertypeId keeps its earlier value, which is -1 on first
                // use.
                if (keysArray.size != 0) {
                    orderType = itemsArray[0]
                    // The first offered type wins when the banner offers several.
                    ordertypeId = keysArray[0]
                }
                val intent =
                    Intent(
                        requireActivity(),
                        ItemsindividualActivity::class.java
                    )
                val langPref = LanguagePreferences(requireActivity())
                // Stores the chosen order type before the next screen reads it.
                langPref.OrderTypeData(ordertypeId, 0)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra(
                        "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise)
                    )
                } else {
                    intent.putExtra(
                        "store_name", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                }
                intent.putExtra("catId", 0)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra("str_menu_name", "Discover")
                } else {
                    intent.putExtra("str_menu_name", "اكتشف") // Discover
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("discover_boolean", true)
                intent.putExtra("banner_discover", true)
                startActivity(intent)
            } else if (bannerlist[position]!!.navigateTo == 45) {
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val rewardsIntent = Intent(
                        requireActivity(),
                        SmileLoyalityActivity::class.java
                    )
                    startActivity(rewardsIntent)
                } else {
                    // Flag read after sign-in so the rewards screen can be opened afterwards.
                    reward_banner = true
                    val intent = Intent(
                        requireActivity(),
                        SignInActivity::class.java
                    )
                    startActivity(intent)
                }
            } else if (bannerlist[position]!!.navigateTo == 40) {
            } else if (bannerlist[position]!!.navigateTo == 30) {
                // Header follows the app language; the URL is the same for both languages.
                val webViewIntent = Intent(activity, WebViewActivity::class.java)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    webViewIntent.putExtra("str_header", bannerlist[position]!!.bannerName)
                    webViewIntent.putExtra("str_url", bannerlist[position]!!.externalUrl)
                } else {
                    webViewIntent.putExtra(
                        "str_header", bannerlist[position]!!
                            .bannerNameAr
                    )
                    webViewIntent.putExtra(
                        "str_url", bannerlist[position]!!
                            .externalUrl
                    )
                }
                webViewIntent.putExtra("setting_fragment", true)
                startActivity(webViewIntent)
            } else if (bannerlist[position]!!.navigateTo == 25) {
                val langPref = LanguagePreferences(requireActivity())
                // Gift section always uses order type 4 regardless of the banner's flags.
                langPref.OrderTypeData(4, 0)
                val intent =
                    Intent(
                        requireActivity(),
                        ItemsindividualActivity::class.java
                    )

                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra(
                        "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise)
                    )
                } else {
                    intent.putExtra(
                        "store_name", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                }
                // Category 13 and subcategory 13 select the gift section.
                intent.putExtra("catId", 13)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)

                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra("str_menu_name", "Gift & More")
                } else {
                    intent.putExtra("str_menu_name", "الهدايا و أكثر")
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("banners_boolean", false)
                intent.putExtra("gift_boolean", true)
                intent.putExtra("subcatid", 13)
                intent.putExtra(
                    "SectionType",
                    2
                )
                // The later address extra overwrites the language-specific one set above.
                intent.putExtra("lat", "0")
                intent.putExtra("long", "0")
                intent.putExtra("address", "")
                startActivity(intent)
            } else if (bannerlist[position]!!.navigateTo == 20) {
            } else if (bannerlist[position]!!.navigateTo == 15) run {
                val cateringIntent = Intent(
                    requireActivity(),
                    CateringOrderActivity::class.java
                )
                startActivity(cateringIntent)
            } else if (bannerlist[position]!!.navigateTo == 10) {
            } else if (bannerlist[position]!!.landingArea == 1) {
            } else if (bannerlist[position]!!.landingArea == 2) {
            } else if (bannerlist[position]!!.landingArea == 3) {
            } else if (bannerlist[position]!!.landingArea == 4) {
            } else {
                // Reached only when neither navigateTo nor landingArea matched a handled value.
                BannerClickable(position)
            }
        }
    }

    // Proceeds only when the banner offers exactly one order type
    fun BannerClickable(position: Int) {
        pos = position

        store_list_search.clear()

        val itemsArray = java.util.ArrayList<String>()
        val keysArray = java.util.ArrayList<Int>()
        itemsArray.clear()
        keysArray.clear()

        // Flags map to keys Dine-In=1, PickUp=3, Driver Thru=2, Delivery=4; note the key order
        // differs from the list order.
        if (bannerlist[position]!!.dineId) {
            itemsArray.add("Dine-In")
            keysArray.add(1)
        }
        if (bannerlist[position]!!.takeAway) {
            itemsArray.add("PickUp")
            keysArray.add(3)
        }
        if (bannerlist[position]!!.driveThru) {
            itemsArray.add("Driver Thru")
            keysArray.add(2)
        }
        if (bannerlist[position]!!.delivery) {
            itemsArray.add("Delivery")
            keysArray.add(4)
        }

        if (itemsArray.size == 1) {
            orderType = itemsArray[0]
            ordertypeId = keysArray[0]
            StoreDetails()
        }
    }

    fun StoreDetails() {
        BannerClicked()
    }

    /**
     * Relies on pos and ordertypeId having been set by BannerClickable; any exception, including
     * an out-of-range pos, is swallowed.
     */
    fun BannerClicked() {
        try {
            // Delivery (4) navigates straight away; other types go through BannerDetailsApi.
            if (ordertypeId == 4) {
                val langPref = LanguagePreferences(requireActivity())
                langPref.OrderTypeData(ordertypeId, 0)

                // navigateTo 1 with a non-zero itemId opens that item; with itemId 0 it opens the
                // category list instead.
                if (bannerlist[pos]!!.navigateTo == 1) {
                    if (bannerlist[pos]!!.itemId != 0) {
                        val intent = Intent(
                            activity,
                            AdditionalActivity::class.java
                        )
                        intent.putExtra("store_id", Constants.storeId)
                        intent.putExtra("item_id", bannerlist[pos]!!.itemId)
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("item_name", bannerlist[pos]!!.itemEn)
                        } else {
                            intent.putExtra("item_name", bannerlist[pos]!!.itemAr)
                        }
                        intent.putExtra("banners_boolean", true)
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra(
                                "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise)
                            )
                        } else {
                            intent.putExtra(
                                "store_name", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                        }
                        intent.putExtra("catId", bannerlist[pos]!!.categoryId)
                        intent.putExtra("mainCatlist", "")
                        intent.putExtra("popupmainCatlist", "")
                        intent.putExtra("pos", 0)
                        intent.putExtra(
                            "SectionType",
                            2
                        )
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("str_menu_name", bannerlist[pos]!!.categoryEn)
                        } else {
                            intent.putExtra("str_menu_name", bannerlist[pos]!!.categoryAr)
                        }
                        intent.putExtra("delivery_boolean", false)
                        intent.putExtra("subcatid", bannerlist[pos]!!.subCategoryId)
                        requireActivity().startActivity(intent)
                    } else {
                        val intent =
                            Intent(
                                requireActivity(),
                                ItemsindividualActivity::class.java
                            )
                        if (LanguagePreferences(requireActivity()).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra(
                                "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise)
                            )
                        } else {
                            intent.putExtra(
                                "store_name", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                        }
                        intent.putExtra("catId", bannerlist[pos]!!.categoryId)
                        intent.putExtra("store_id", Constants.storeId)
                        intent.putExtra("mainCatlist", "")
                        intent.putExtra("popupmainCatlist", "")
                        intent.putExtra("pos", 0)
                        intent.putExtra(
                            "SectionType",
                            2
                        )
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("str_menu_name", bannerlist[pos]!!.categoryEn)
                        } else {
                            intent.putExtra("str_menu_name", bannerlist[pos]!!.categoryAr)
                        }
                        intent.putExtra("delivery_boolean", false)
                        intent.putExtra("banners_boolean", true)
                        intent.putExtra("subcatid", bannerlist[pos]!!.subCategoryId)
                        requireActivity().startActivity(intent)
                    }
                } else {
                    val intent =
                        Intent(requireActivity(), MenuActivity::class.java)
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        intent.putExtra("store_name", bannerlist[pos]!!.bannerName)
                    } else {
                        intent.putExtra("store_name", bannerlist[pos]!!.bannerNameAr)
                    }
                    intent.putExtra(
                        "SectionType",
                        2
                    )
                    intent.putExtra("lat", "")
                    intent.putExtra("long", "")
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        intent.putExtra("address", bannerlist[pos]!!.bannerName)
                    } else {
                        intent.putExtra("address", bannerlist[pos]!!.bannerNameAr)
                    }
                    // navigateTo is passed as the store id for MenuActivity.
                    intent.putExtra("store_id", bannerlist[pos]!!.navigateTo)
                    intent.putExtra("emptycart", false)
                    startActivity(intent)
                }
            } else {
                // Saved in the companion object because BannerDetailsApi reads it from there.
                banner_id = bannerlist[pos]!!.id
                val langPref = LanguagePreferences(requireActivity())
                langPref.OrderTypeData(ordertypeId, 0)
                // Connectivity is compared against the status text, so this depends on NetworkUtil
                // returning exactly that phrase.
                if (!NetworkUtil.getConnectivityStatusString(
                        requireActivity()
                    ).equals("Not connected to Internet", ignoreCase = true)
                ) {
                    BannerDetailsApi().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = true)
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
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Fetches the banner's items in the background for the value in banner_id, using the shared
     * token in the Authorization header.
     */
    inner class BannerDetailsApi : AsyncTask<String?, Int?, String?>() {
        override fun onPreExecute() {
        }

        /**
         * Any exception while building the URL or fetching yields null, which onPostExecute must
         * handle.
         */
        protected override fun doInBackground(vararg params: String?): String? {
            try {
                val url =
                    Constants.Url + "AddToCartController/GetBannerItem?BannerId=" + banner_id + "&BannerLanguageId=" + Constants.banner_language
                val response =
                    Constants.getJsonResponse(Constants.URL(url), "Authorization", Constants.Token)

                return response
            } catch (ignored: java.lang.Exception) {
            }
            return null
        }

        override fun onPostExecute(response: String?) {
            var response = response
            try {
                // Parsing before the checks makes a null or non-JSON response end up in the
                // JSONException handler, or throw past it for null, instead of reaching the toast
                // branches.
                JSONObject(response!!)

                if (null != response && !response.isEmpty()
                    && !response.equals(Constants.ERRORJSON, ignoreCase = true)
                ) {
                    if (response != null) {
                        val jsonObject = JSONObject(response)
                        val responseArray = jsonObject.getJSONArray("BannerItemDetails")

                        // Reads ItemId from every entry, so an entry without ItemId throws
                        // JSONException and stops the loop.
                        for (i in 0..<responseArray.length()) {
                            val jsonObjectItemsIngredient = responseArray.getJSONObject(i)
                            jsonObjectItemsIngredient.getInt("ItemId")
                        }
                    } else {
                        if (LanguagePreferences(requireActivity()).Language()
                                .equals("En", ignoreCase = true)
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
                } else {
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = true)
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
            } catch (e: JSONException) {
                response = Constants.ERRORJSON
            }
        }
    }

    //Secondary banner click handling
    fun SecondaryBannerClicked(position: Int) {
        // Mirrors MainBannerClicked for the secondary list, which has no null elements.
        if (secondarybannerlist[position].isClick()) {
            Constants.bannerClicked = false
            Constants.popupClicked = false
            Constants.secondaryBannerClicked = true
            Constants.storiesClicked = false

            Constants.dineInClicked = false
            Constants.pickUpClicked = false
            Constants.deliveryClicked = false

            try {
                val bundle = Bundle()
                bundle.putString("banner_id", secondarybannerlist[position].getId().toString())
                bundle.putString(
                    "banner_name", secondarybannerlist[position]
                        .getBannerName()
                )
                firebaseAnalytics.logEvent("banner_click", bundle)
            } catch (ignored: java.lang.Exception) {
            }

            if (secondarybannerlist[position].getNavigateTo() == 35) {
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val intent = Intent(
                        requireActivity(),
                        OrderHistoryActivity::class.java
                    )
                    startActivity(intent)
                } else {
                    // Flag survives sign-in so order history can open after login.
                    order_history = true
                    val intent = Intent(
                        requireActivity(),
                        SignInActivity::class.java
                    )
                    startActivity(intent)
                }
            } else if (secondarybannerlist[position].getNavigateTo() == 36) {
                val itemsArray = java.util.ArrayList<String>()
                val keysArray = java.util.ArrayList<Int>()
                itemsArray.clear()
                keysArray.clear()

                if (secondarybannerlist[position].getDineId()) {
                    itemsArray.add("Dine-In")
                    keysArray.add(1)
                }
                if (secondarybannerlist[position].getTakeAway()) {
                    itemsArray.add("PickUp")
                    keysArray.add(3)
                }
                if (secondarybannerlist[position].getDriveThru()) {
                    itemsArray.add("Driver Thru")
                    keysArray.add(2)
                }
                if (secondarybannerlist[position].getDelivery()) {
                    itemsArray.add("Delivery")
                    keysArray.add(4)
                }

                // Only a single offered type updates ordertypeId; otherwise the previous value is
                // used.
                if (itemsArray.size == 1) {
                    orderType = itemsArray[0]
                    ordertypeId = keysArray[0]
                }

                LanguagePreferences(requireActivity()).OrderTypeData(ordertypeId, 0)
                val intent =
                    Intent(
                        requireActivity(),
                        ItemsindividualActivity::class.java
                    )
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra(
                        "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise)
                    )
                } else {
                    intent.putExtra(
                        "store_name", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                }
                intent.putExtra("catId", 0)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra("str_menu_name", "Discover")
                } else {
                    intent.putExtra("str_menu_name", "اكتشف") //Discover
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("discover_boolean", true)
                intent.putExtra("banner_discover", true)
                startActivity(intent)
            } else if (secondarybannerlist[position].getNavigateTo() == 45) {
                if (UserPreferences(requireActivity()).checkLoginStatus()) {
                    val rewardsIntent = Intent(
                        requireActivity(),
                        SmileLoyalityActivity::class.java
                    )
                    startActivity(rewardsIntent)
                } else {
                    // Flag read after sign-in so rewards can be opened afterwards.
                    reward_banner = true
                    val intent = Intent(
                        requireActivity(),
                        SignInActivity::class.java
                    )
                    startActivity(intent)
                }
            } else if (secondarybannerlist[position].getNavigateTo() == 40) {
            } else if (secondarybannerlist[position].getNavigateTo() == 30) {
                val webViewIntent = Intent(activity, WebViewActivity::class.java)
                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    webViewIntent.putExtra("str_header", secondarybannerlist[position].getBannerName())
                    webViewIntent.putExtra("str_url", secondarybannerlist[position].getExternalUrl())
                } else {
                    webViewIntent.putExtra("str_header", secondarybannerlist[position].getBannerNameAr())
                    webViewIntent.putExtra("str_url", secondarybannerlist[position].getExternalUrl())
                }
                webViewIntent.putExtra("setting_fragment", true)
                startActivity(webViewIntent)
            } else if (secondarybannerlist[position].getNavigateTo() == 25) {
                LanguagePreferences(requireActivity()).OrderTypeData(4, 0)
                val intent =
                    Intent(
                        requireActivity(),
                        ItemsindividualActivity::class.java
                    )

                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra(
                        "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise)
                    )
                } else {
                    intent.putExtra(
                        "store_name", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                    intent.putExtra(
                        "address", requireActivity().resources
                            .getString(R.string.beans_merchandise_ar)
                    )
                }
                // Category and subcategory 13 select the gift section, always with order type 4.
                intent.putExtra("catId", 13)
                intent.putExtra("store_id", Constants.storeId)
                intent.putExtra("mainCatlist", "")
                intent.putExtra("popupmainCatlist", "")
                intent.putExtra("pos", 0)

                if (LanguagePreferences(requireActivity()).Language()
                        .equals("En", ignoreCase = false)
                ) {
                    intent.putExtra("str_menu_name", "Gift & More")
                } else {
                    intent.putExtra("str_menu_name", "الهدايا و أكثر") //Gift & More
                }
                intent.putExtra("delivery_boolean", false)
                intent.putExtra("banners_boolean", false)
                intent.putExtra("gift_boolean", true)
                intent.putExtra("subcatid", 13)
                intent.putExtra(
                    "SectionType", 2
                )
                // The empty address overrides the language-specific one set above.
                intent.putExtra("lat", "0")
                intent.putExtra("long", "0")
                intent.putExtra("address", "")
                startActivity(intent)
            } else if (secondarybannerlist[position].getNavigateTo() == 20) {
            } else if (secondarybannerlist[position].getNavigateTo() == 15) run {
                val cateringIntent = Intent(
                    requireActivity(),
                    CateringOrderActivity::class.java
                )
                startActivity(cateringIntent)
            } else if (secondarybannerlist[position].getNavigateTo() == 10) {
            } else if (secondarybannerlist[position].getLandingArea() == 1) {
            } else if (secondarybannerlist[position].getLandingArea() == 2) {
            } else if (secondarybannerlist[position].getLandingArea() == 3) {
            } else if (secondarybannerlist[position].getLandingArea() == 4) {
            } else {
                // Fallback when no navigateTo or landingArea code matched.
                SecondaryBannerClickable(position)
            }
        }
    }

    // Takes the first order type the secondary banner offers
    fun SecondaryBannerClickable(position: Int) {
        pos = position

        store_list_search.clear()

        // Types are collected in the fixed order Dine-In(1), PickUp(3), Driver Thru(2),
        // Delivery(4), so with several flags set the lowest-listed one wins; for example dine-in
        // plus delivery gives ordertypeId 1.
        val itemsArray = java.util.ArrayList<String?>()
        val keysArray = java.util.ArrayList<Int?>()
        itemsArray.clear()
        keysArray.clear()

        if (secondarybannerlist[position].getDineId() == true) {
            itemsArray.add("Dine-In")
            keysArray.add(1)
        }
        if (secondarybannerlist[position].getTakeAway() == true) {
            itemsArray.add("PickUp")
            keysArray.add(3)
        }
        if (secondarybannerlist[position].getDriveThru() == true) {
            itemsArray.add("Driver Thru")
            keysArray.add(2)
        }
        if (secondarybannerlist[position].getDelivery() == true) {
            itemsArray.add("Delivery")
            keysArray.add(4)
        }

        orderType = itemsArray[0]!!
        ordertypeId = keysArray[0]!!
        SecondaryStoreDetails()
    }

    fun SecondaryStoreDetails() {
        // The dialog is shown here but no reference is kept or dismissed in this class, and it is
        // not cancelable.
        @SuppressLint("DEPRECATION") val progress = object :
            ProgressDialog(requireActivity()) {
        }
        // Shows progress and routes only when a connection is reported; the error toast is English
        // only.
        if (NetworkUtil.getConnectivityStatusString(requireActivity()) != NetworkUtil.NOT_CONNECTED) {
            if (LanguagePreferences(requireActivity()).Language()
                    .equals("En", ignoreCase = true)
            ) {
                progress.setMessage("Please Wait")
            } else {
                progress.setMessage("الرجاء الانتظار")
            }
            progress.setIndeterminate(false)
            progress.setCancelable(false)
            progress.show()
            SecondaryBannerClicked()
        } else {
            Toast.makeText(requireActivity(), R.string.str_connection_error, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Same routing as BannerClicked, but reads the secondary list at pos.
     */
    fun SecondaryBannerClicked() {
        try {
            if (ordertypeId == 4) {
                val langPref = LanguagePreferences(requireActivity())
                langPref.OrderTypeData(ordertypeId, 0)

                // navigateTo 1 opens an item or a category; any other value is passed to
                // MenuActivity as store_id.
                if (secondarybannerlist[pos].navigateTo == 1) {
                    if (secondarybannerlist[pos].itemId != 0) {
                        val intent = Intent(
                            activity,
                            AdditionalActivity::class.java
                        )
                        intent.putExtra("store_id", Constants.storeId)
                        intent.putExtra("item_id", secondarybannerlist[pos].itemId)
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("item_name", secondarybannerlist[pos].itemEn)
                        } else {
                            intent.putExtra("item_name", secondarybannerlist[pos].itemAr)
                        }
                        intent.putExtra("banners_boolean", true)
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra(
                                "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise)
                            )
                        } else {
                            intent.putExtra(
                                "store_name", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise_ar)
                            )
                        }
                        intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                        intent.putExtra("mainCatlist", "")
                        intent.putExtra("popupmainCatlist", "")
                        intent.putExtra("pos", 0)
                        intent.putExtra(
                            "SectionType", 2
                        )
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryEn)
                        } else {
                            intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryAr)
                        }
                        intent.putExtra("delivery_boolean", false)
                        intent.putExtra("subcatid", secondarybannerlist[pos].subCategoryId)
                        requireActivity().startActivity(intent)
                    } else {
                        val intent =
                            Intent(
                                requireActivity(),
                                ItemsindividualActivity::class.java
                            )
                        if (LanguagePreferences(requireActivity()).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra(
                                "store_name", requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                            intent.putExtra(
                                "address", requireActivity().resources
                                    .getString(R.string.beans_merchandise)
                            )
                        } else {
                            intent.putExtra(
                                "store_name", requireActivity()
                                    .resources.getString(R.string.beans_merchandise_ar)
                            )
                            intent.putExtra(
                                "address", requireActivity()
                                    .resources.getString(R.string.beans_merchandise_ar)
                            )
                        }
                        intent.putExtra("catId", secondarybannerlist[pos].categoryId)
                        intent.putExtra("store_id", Constants.storeId)
                        intent.putExtra("mainCatlist", "")
                        intent.putExtra("popupmainCatlist", "")
                        intent.putExtra("pos", 0)
                        intent.putExtra(
                            "SectionType", 2
                        )
                        if (LanguagePreferences(activity).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryEn)
                        } else {
                            intent.putExtra("str_menu_name", secondarybannerlist[pos].categoryAr)
                        }
                        intent.putExtra("delivery_boolean", false)
                        intent.putExtra("banners_boolean", true)
                        intent.putExtra("subcatid", secondarybannerlist[pos].subCategoryId)
                        requireActivity().startActivity(intent)
                    }
                } else {
                    val intent =
                        Intent(requireActivity(), MenuActivity::class.java)
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        intent.putExtra("store_name", secondarybannerlist[pos].bannerName)
                    } else {
                        intent.putExtra("store_name", secondarybannerlist[pos].bannerNameAr)
                    }
                    intent.putExtra(
                        "SectionType", 2
                    )
                    intent.putExtra("lat", "")
                    intent.putExtra("long", "")
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = false)
                    ) {
                        intent.putExtra("address", secondarybannerlist[pos].bannerName)
                    } else {
                        intent.putExtra("address", secondarybannerlist[pos].bannerNameAr)
                    }
                    // navigateTo doubles as the store id here.
                    intent.putExtra("store_id", secondarybannerlist[pos].navigateTo)
                    intent.putExtra("emptycart", false)
                    startActivity(intent)
                }
            } else {
                // Non-delivery types store the banner id in the companion object so
                // BannerDetailsApi can read it.
                banner_id = secondarybannerlist[pos].id
                val langPref = LanguagePreferences(requireActivity())
                langPref.OrderTypeData(ordertypeId, 0)
                if (!NetworkUtil.getConnectivityStatusString(
                        requireActivity()
                    ).equals("Not connected to Internet", ignoreCase = true)
                ) {
                    BannerDetailsApi().execute()
                } else {
                    if (LanguagePreferences(requireActivity()).Language()
                            .equals("En", ignoreCase = true)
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
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * These values live beyond this fragment instance so a flow can continue after sign-in or
     * sign-up.
     */
    companion object {
        // Static variables help for navigation flow after sign in/up
        private var reward_banner = false
        private var order_history = false
        private var banner_id = 0

        private var cart_view = false
    }
}
