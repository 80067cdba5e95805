package com.cs.bakeryco.Fragments

import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.cs.bakeryco.Activities.CateringOrderActivity
import com.cs.bakeryco.Activities.ItemsindividualActivity
import com.cs.bakeryco.Activities.OrderHistoryActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SmileLoyalityActivity
import com.cs.bakeryco.Activities.WebViewActivity
import com.cs.bakeryco.Adapters.SwipeDeckAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.DeckArrayList
import com.cs.bakeryco.R
import com.cs.bakeryco.SwipeDecks.SwipeDeck
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import com.cs.bakeryco.Widgets.NetworkUtil

class HomeFragment : Fragment(),
    BannerDetailsInterface {

var deckArrayList: ArrayList<DeckArrayList> = ArrayList()
var popUps: ArrayList<DashboardList.PopUpsEntity> = ArrayList()

// Loads the popup deck adapter and wires its swipe callbacks.
fun setdata() {
    // The deck is rebuilt with id 0 before the adapter is attached, so the adapter is built from
    // the refreshed list rather than from whatever a previous swipe left behind.
    refreshDeck(0)



        Log.i("TAG", "setdata: ${popUps.size}")

        // The adapter receives both popUps and deckArrayList. A swipe position indexes into both
        // lists, so the two must stay the same length and in the same order.
        val swipeAdapter: SwipeDeckAdapter =
            SwipeDeckAdapter(popUps, deckArrayList, requireActivity(), requireActivity(),gps)

        cardStack.setAdapter(swipeAdapter)

        cardStack.setEventCallback(object : SwipeDeck.SwipeEventCallback {
            override fun cardSwipedLeft(position: Int) {

                 // The deck entry is looked up before popupid is set. This means refreshDeck sees
                 // the swiped card's id while the position still points at the card that was just
                 // shown.
                 refreshDeck(deckArrayList[position].id)
                popupid = popUps[position].id
                // A left swipe is still reported to the server through PopupSwipe. It is skipped
                // only when the connectivity text matches the offline message exactly, ignoring
                // case; any other status text counts as online.
                if (!NetworkUtil.getConnectivityStatusString(
                        requireActivity()
                    ).equals("Not connected to Internet", ignoreCase = true)
                ) {
                    PopupSwipe().execute()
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

                // Swiping the last card hides the whole popup layout, because no further card can
                // follow it.
                if (position == popUps.size - 1) {
                    swipe_layout.visibility = View.GONE
                }
                // The counter is never decremented below zero, so a left swipe at the first card
                // leaves it at 0.
                if (cardViewPosition != 0) {
                    cardViewPosition -= 1
                }
            }

            override fun cardSwipedRight(position: Int) {

                // The analytics block swallows every exception. A failure in encryption, encoding
                // or logging therefore never stops the navigation and swipe reporting that follow.
                try {
                    val eventValue: MutableMap<String, Any> =
                        HashMap<String, Any>()
                    // Logged-in users are identified by their encrypted id, Base64 encoded without
                    // line breaks. Guests are sent the number 0 instead.
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        eventValue.put(
                            AFInAppEventParameterName.CUSTOMER_USER_ID,
                            Base64.encodeToString(
                                Constants.encryptMsg(
                                    UserPreferences(
                                        requireActivity()
                                    ).userId()!!.toString()
                                ), Base64.NO_WRAP
                            )
                        )
                    } else {
                        eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, 0)
                    }
                    eventValue.put(
                        "Af_Banner_id",
                        popUps[position].id.toString()
                    )
                    eventValue.put(
                        "Af_Banner_Name",
                        popUps[position].bannerName.toString()
                    )
                    eventValue.put(
                        "Af_Banner_Type",
                        "Popup Banner"
                    )
                    AppsFlyerLib.getInstance().logEvent(
                        requireActivity(),
                        "Af_banner_click",
                        eventValue
                    )
                } catch (e: java.lang.Exception) {
                }




                // Navigation happens only for popups marked clickable. Non-clickable popups still
                // fall through to the swipe report below.
                if (popUps[position].isClick) {

                    // Only the popup flag is set to true and every other entry-point flag is
                    // cleared. This lets later screens tell that the user came in from a popup.
                    Constants.setBannerClicked(false)
                    Constants.setPopupClicked(true)
                    Constants.setSecondaryBannerClicked(false)
                    Constants.setStoriesClicked(false)
                    Constants.setDineInClicked(false)
                    Constants.setPickUpClicked(false)
                    Constants.setDeliveryClicked(false)

                    if (popUps[position].navigateTo == 35) {
                        // A guest sets order_history before going to sign-in. This records that
                        // order history was the destination once login completes.
                        if (UserPreferences(requireActivity()).checkLoginStatus()) {
                            val orderHistoryIntent =
                                Intent(requireActivity(), OrderHistoryActivity::class.java)
                            startActivity(orderHistoryIntent)
                        } else {
                            order_history=true
                            val sIntent =
                                Intent(requireActivity(), SignInActivity::class.java)
                            startActivity(sIntent)
                        }
                    } else if (popUps[position].navigateTo == 36) {

                        // The lists are created fresh for each swipe, so the clear calls only
                        // guard against later reuse. Names and ids are added in pairs, so index 0
                        // of each list describes the same order type.
                        val OrderTypenames: ArrayList<String> =
                            ArrayList<String>()
                        val OrderType: ArrayList<Int> = ArrayList<Int>()


                        OrderTypenames.clear()
                        OrderType.clear()

                        // The order of the checks sets the priority when several types are
                        // allowed: Dine-In is 1, PickUp is 3, Driver Thru is 2 and Delivery is 4.
                        // For example, a popup allowing both pickup and delivery selects PickUp
                        // with id 3.
                        if (popUps[position].dineId) {
                            OrderTypenames.add("Dine-In")
                            OrderType.add(1)

                        }
                        if (popUps[position].takeAway) {
                            OrderTypenames.add("PickUp")
                            OrderType.add(3)

                        }
                        if (popUps[position].driveThru) {
                            OrderTypenames.add("Driver Thru")
                            OrderType.add(2)
                        }
                        if (popUps[position].delivery) {
                            OrderTypenames.add("Delivery")
                            OrderType.add(4)
                        }

                        // If the popup allows no order type, orderType and ordertypeId keep their
                        // earlier values, and those values are what gets saved below.
                        if (OrderType.size != 0) {
                            orderType = OrderTypenames[0]
                            ordertypeId = OrderType[0]
                        }
                        LanguagePreferences(requireActivity()).OrderTypeData(
                            ordertypeId,
                            0
                        )

                        val storeIntent =
                            Intent(requireActivity(), ItemsindividualActivity::class.java)
                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            // The same merchandise string is used for both store_name and address,
                            // localized to the current language.
                            storeIntent.putExtra(
                                "store_name",
                                requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                            storeIntent.putExtra(
                                "address",
                                requireActivity().resources.getString(R.string.beans_merchandise)
                            )
                        } else {
                            storeIntent.putExtra(
                                "store_name",
                                requireActivity().resources.getString(R.string.beans_merchandise_ar)
                            )
                            storeIntent.putExtra(
                                "address",
                                requireActivity().resources.getString(R.string.beans_merchandise_ar)
                            )
                        }
                        storeIntent.putExtra("catId", 0)
                        storeIntent.putExtra("store_id", Constants.storeId)
                        storeIntent.putExtra("mainCatlist", "")
                        storeIntent.putExtra("popupmainCatlist", "")
                        storeIntent.putExtra("pos", 0)

                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            storeIntent.putExtra("str_menu_name", "Discover")
                        } else {
                            storeIntent.putExtra("str_menu_name", "اكتشف")
                        }
                        storeIntent.putExtra("delivery_boolean", false)
                        storeIntent.putExtra("discover_boolean", true)
                        storeIntent.putExtra("banner_discover", true)

                        startActivity(storeIntent)

                    } else if (popUps[position].navigateTo == 45) {
                        // A guest sets reward_banner before signing in, so the loyalty destination
                        // can be restored afterwards.
                        if (UserPreferences(requireActivity()).checkLoginStatus()) {
                            val loyaltyIntent = Intent(
                                requireActivity(),
                                SmileLoyalityActivity::class.java
                            )
                            startActivity(loyaltyIntent)
                        } else {
                            reward_banner = true
                            val loginIntent = Intent(
                                requireActivity(),
                                SignInActivity::class.java
                            )
                            startActivity(loginIntent)
                        }

                    }
                    else if (popUps[position].navigateTo == 40) {
                        // No action for this navigation target.
                    }
                    else if (popUps[position].navigateTo == 30) {

                        val webviewIntent =
                            Intent(requireActivity(), WebViewActivity::class.java)

                        // The header follows the current language, but the URL is the same in both
                        // branches.
                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            webviewIntent.putExtra(
                                "str_header",
                                popUps[position].bannerName
                            )
                            webviewIntent.putExtra("str_url", popUps[position].externalUrl)
                        } else {
                            webviewIntent.putExtra(
                                "str_header",
                                popUps[position].bannerNameAr
                            )
                            webviewIntent.putExtra("str_url", popUps[position].externalUrl)
                        }
                        webviewIntent.putExtra("setting_fragment", true)
                        startActivity(webviewIntent)
                    } else if (popUps[position].navigateTo == 25) {
                        // This target always saves order type 4 before opening the store, whatever
                        // types the popup allows.
                        LanguagePreferences(requireActivity()).OrderTypeData(
                            4,
                            0
                        )
                        val storeIntent =
                            Intent(requireActivity(), ItemsindividualActivity::class.java)
                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            storeIntent.putExtra(
                                "store_name",
                                resources.getString(R.string.beans_merchandise)
                            )
                            storeIntent.putExtra(
                                "address",
                                resources.getString(R.string.beans_merchandise)
                            )
                        } else {
                            storeIntent.putExtra(
                                "store_name",
                                resources.getString(R.string.beans_merchandise_ar)
                            )
                            storeIntent.putExtra(
                                "address",
                                resources.getString(R.string.beans_merchandise_ar)
                            )
                        }
                        // Category 13 is sent as both catId and subcatid for this target.
                        storeIntent.putExtra("catId", 13)
                        storeIntent.putExtra("store_id", Constants.storeId)
                        storeIntent.putExtra("mainCatlist", "")
                        storeIntent.putExtra("popupmainCatlist", "")
                        storeIntent.putExtra("pos", 0)

                        if (LanguagePreferences(
                                requireActivity()
                            ).Language().equals("En", false)
                        ) {
                            storeIntent.putExtra("str_menu_name", "Gift & More")
                        } else {
                            storeIntent.putExtra("str_menu_name", "الهدايا و أكثر")
                        }
                        storeIntent.putExtra("delivery_boolean", false)
                        storeIntent.putExtra("banners_boolean", false)
                        storeIntent.putExtra("gift_boolean", true)
                        storeIntent.putExtra("subcatid", 13)
                        storeIntent.putExtra("SectionType", 2)
                        storeIntent.putExtra("lat", "0")
                        storeIntent.putExtra("long", "0")
                        // This replaces the localized address set above, so the activity receives
                        // an empty address for this target.
                        storeIntent.putExtra("address", "")

                        startActivity(storeIntent)
                    } else if (popUps[position].navigateTo == 20) {
                        // No action for this navigation target.
                    } else if (popUps[position].navigateTo == 15) {
                        val cateringIntent =
                            Intent(requireActivity(), CateringOrderActivity::class.java)
                        startActivity(cateringIntent)
                    }else if(popUps[position].navigateTo != 10 && popUps[position].landingArea!=1 && popUps[position].landingArea!=2 && popUps[position].landingArea!=3 && popUps[position].landingArea!=4) {

                        PopupClickable(position)

                    }

                }


                // popupid is set after navigation has started. PopupSwipe therefore reports the
                // card that was swiped right, whichever branch ran.
                popupid = popUps[position].id

                if (!NetworkUtil.getConnectivityStatusString(
                        requireActivity()
                    ).equals("Not connected to Internet", ignoreCase = true)
                ) {
                    PopupSwipe().execute()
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


                // A right swipe always moves the counter forward. A left swipe moves it back, but
                // never below zero.
                cardViewPosition += 1
                if (position == popUps.size - 1) {
                    swipe_layout.visibility = View.GONE
                }

            }

            override fun cardsDepleted() {}

            override fun cardActionDown() {}

            override fun cardActionUp() {}
        })

    }
}
