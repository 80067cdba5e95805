/*
 * Shows a bilingual loyalty screen whose content depends on login state, with coupon, deal and
 * history tabs and a floating menu that opens a terms page and an about page. onCreateView binds
 * the views, wires every listener and starts a details request. Each network request is an
 * AsyncTask: onPreExecute builds a JSON body with a prepare...Json helper and usually shows a
 * progress dialog, and doInBackground enqueues the call with a callback given the fragment and the
 * task. The history paging fields are shared by the tab handlers, the scroll listener and
 * prepareLoyalityHistoryJson, and must be reset before the first page is requested. serviceCall
 * repeats one request chosen by flags, and onResume refreshes the cart badge on the main bottom
 * navigation.
 */
package com.cs.bakeryco.Fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Activities.AboutSmilesActivity
import com.cs.bakeryco.Activities.WebViewActivity
import com.cs.bakeryco.Adapters.LoyalityHistoryAdapter
import com.cs.bakeryco.Adapters.PromotionListAdapter
import com.cs.bakeryco.Adapters.RewardLoginAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.LoyalityHistorySearchList
import com.cs.bakeryco.Models.SmileDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

class SmileLoyalityFragment : Fragment() {

    /**
     * Every lateinit view field below is assigned in onCreateView from rootView; reading one
     * before that, for example from code that runs before the view exists, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    lateinit var card_reward_list: CardView
    var rewardLoginAdapter: RewardLoginAdapter? = null
    lateinit var reward_list: RecyclerView
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var main_layout: RelativeLayout
    /**
     * Read from the host activity's intent extra "navigateToMain"; when true, the back button
     * starts MainActivity as the root of a fresh task, and when false a tap on it does nothing.
     */
    var navigateToMain = false
    lateinit var back_btn: ImageView
    lateinit var coupon_layout: LinearLayout
    lateinit var deal_layout: LinearLayout
    lateinit var history_layout: LinearLayout
    lateinit var img_coupon: ImageView
    lateinit var img_deal: ImageView
    lateinit var img_canvas: GifImageView
    lateinit var txt_make_more_smile: TextView
    lateinit var txt_holder_name: TextView
    lateinit var holder_name: TextView
    lateinit var loyality_points: TextView
    lateinit var valid_thru: TextView
    lateinit var txt_reward_level: TextView
    lateinit var points_expire: TextView
    lateinit var smile_level: TextView
    lateinit var txt_simle: TextView
    lateinit var txt_convert_points: TextView
    lateinit var txt_dr_cafe: TextView
    lateinit var txt_deals: TextView
    lateinit var smile_cart_layout: RelativeLayout
    lateinit var redeem_smile_layout: RelativeLayout
    lateinit var coupon_layout_bg: RelativeLayout
    lateinit var deal_layout_bg: RelativeLayout
    lateinit var history_layout_bg: RelativeLayout
    lateinit var history_list_layout: RelativeLayout
    lateinit var layout_valid_thru: LinearLayout
    lateinit var points_expire_layout: LinearLayout
    lateinit var card_points_expire: CardView
    lateinit var coupons_list: RecyclerView
    lateinit var deal_list: RecyclerView
    lateinit var history_list: RecyclerView
    lateinit var floating_menu_bg: RelativeLayout
    lateinit var floating_menu: RelativeLayout
    lateinit var floatingActionMenu: FloatingActionMenu
    lateinit var about_smile: FloatingActionButton
    lateinit var faq: FloatingActionButton
    lateinit var tnc: FloatingActionButton
    /**
     * These four flags choose which request serviceCall repeats. It checks them in the order
     * convert points, deals, history, details, and does nothing while all four are false.
     */
    var smile_loyality_bool = false
    var deals_bool = false
    var convert_points_bool = false
    var loyality_history_bool = false
    /**
     * Set from the host intent extra "rewardHistoryPN"; when true, onCreateView switches from the
     * default coupons view to the history tab and requests its first page.
     */
    var rewardHistoryPN_bool = false
    var history_boolean = false
    var deal_boolean = false
    /**
     * Wallet values start at zero. wallet_smile is the one the redeem tap compares with
     * min_wallet_amount: with min_wallet_amount "150" and wallet_smile 200.0, the test 150.0 <=
     * 200.0 holds.
     */
    var wallet_amount: Double = 0.0
    var wallet_point: Double = 0.0
    var wallet_smile: Double = 0.0
    var min_wallet_amount = ""
    var badge_id = 0
    /**
     * History paging state. page_no and page_size go into each history request body, no_of_rows is
     * the total the scroll listener compares against, and lastvisibleposition is the last adapter
     * index that already triggered a page load. The history tab and the rewardHistoryPN path both
     * reset them together to 1, 10, 0, 0 and 8.
     */
    var page_no = 1
    var page_size = 10
    var lastVisibleItem = 0
    var no_of_rows = 0
    var lastvisibleposition = 8
    /**
     * Only a history request made while this is true shows the progress dialog, and that request
     * sets it to false, so later pages load without a dialog unless the flag is set true again.
     */
    var loader = true
    lateinit var mhistoryadapter: LoyalityHistoryAdapter
    /**
     * Holds the loaded history rows. The scroll listener uses its size to tell whether the last
     * row is on screen, and every paging reset clears it.
     */
    var loyality_history_list: java.util.ArrayList<LoyalityHistorySearchList> =
        java.util.ArrayList<LoyalityHistorySearchList>()

    /**
     * Passed as the "userinfo" and "tiers" extras to AboutSmilesActivity; until something fills
     * them they are sent as the empty lists created here.
     */
    var smile_userinfo_list: java.util.ArrayList<SmileDetailsList.UserInfoEntity> =
        java.util.ArrayList<SmileDetailsList.UserInfoEntity>()
    var smile_tiers_list: java.util.ArrayList<SmileDetailsList.Tiers> =
        java.util.ArrayList<SmileDetailsList.Tiers>()
    /**
     * Starts true, so onCreateView opens on the coupons tab.
     */
    var coupon_boolean = true
    var customDialog1: AlertDialog? = null


    lateinit var madapter: PromotionListAdapter


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Any language value other than exactly "En" selects the Arabic layout.
        val language = LanguagePreferences(requireActivity()).Language()
        if (language.equals("En")) {
            rootView = inflater.inflate(R.layout.activity_dr_cafe_smile, container, false)
        } else { // Arabic
            rootView = inflater.inflate(R.layout.activity_dr_cafe_smile_ar, container, false)
        }
        // getBooleanExtra returns false when the extra is absent, and the catch also keeps the
        // flag false if reading the intent throws.
        try {
            rewardHistoryPN_bool =
                requireActivity().intent.getBooleanExtra("rewardHistoryPN", false)
        } catch (e: Exception) {
            rewardHistoryPN_bool = false
        }
        try {
            navigateToMain = requireActivity().intent.getBooleanExtra("navigateToMain", false)
        } catch (e: Exception) {
            navigateToMain = false
        }
        main_layout = rootView.findViewById(R.id.main_layout)
        card_reward_list = rootView.findViewById(R.id.card_reward_list)
        nested_scroll_view = rootView.findViewById(R.id.nested_scroll_view)
        reward_list = rootView.findViewById(R.id.reward_list)
        back_btn = rootView.findViewById(R.id.back_btn)
        img_coupon = rootView.findViewById(R.id.img_coupon)
        img_deal = rootView.findViewById(R.id.img_deal)
        img_canvas = rootView.findViewById(R.id.img_canvas)
        txt_make_more_smile = rootView.findViewById(R.id.txt_make_more_smile)
        txt_holder_name = rootView.findViewById(R.id.txt_holder_name)
        holder_name = rootView.findViewById(R.id.holder_name)
        loyality_points = rootView.findViewById(R.id.loyality_points)
        valid_thru = rootView.findViewById(R.id.valid_thru)
        txt_reward_level = rootView.findViewById(R.id.txt_reward_level)
        points_expire = rootView.findViewById(R.id.points_expire)
        smile_level = rootView.findViewById(R.id.smile_level)
        txt_simle = rootView.findViewById(R.id.txt_simle)
        txt_convert_points = rootView.findViewById(R.id.txt_convert_points)
        txt_dr_cafe = rootView.findViewById(R.id.txt_dr_cafe)
        txt_deals = rootView.findViewById(R.id.txt_deals)
        smile_cart_layout = rootView.findViewById(R.id.smile_cart_layout)
        redeem_smile_layout = rootView.findViewById(R.id.redeem_smile_layout)
        coupon_layout_bg = rootView.findViewById(R.id.coupon_layout_bg)
        deal_layout_bg = rootView.findViewById(R.id.deal_layout_bg)
        history_layout_bg = rootView.findViewById(R.id.history_layout_bg)
        history_list_layout = rootView.findViewById(R.id.history_list_layout)
        coupon_layout = rootView.findViewById(R.id.coupon_layout)
        deal_layout = rootView.findViewById(R.id.deal_layout)
        history_layout = rootView.findViewById(R.id.history_layout)
        layout_valid_thru = rootView.findViewById(R.id.layout_valid_thru)
        points_expire_layout = rootView.findViewById(R.id.points_expire_layout)
        card_points_expire = rootView.findViewById(R.id.card_points_expire)
        coupons_list = rootView.findViewById(R.id.coupons_list)
        deal_list = rootView.findViewById(R.id.deals_list)
        history_list = rootView.findViewById(R.id.history_list)
        floating_menu_bg = rootView.findViewById(R.id.floating_menu_bg)
        floating_menu = rootView.findViewById(R.id.img_bg)
        floatingActionMenu = rootView.findViewById(R.id.floatingActionMenu)
        about_smile = rootView.findViewById(R.id.about_smile)
        faq = rootView.findViewById(R.id.faq)
        tnc = rootView.findViewById(R.id.tnc)
        // Gives the about and terms labels a nearly transparent white background (alpha 0x10) in
        // their normal, pressed and ripple states, with black text; faq keeps its default label
        // colors.
        about_smile.setLabelColors(
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF")
        );
        about_smile.setLabelTextColor(Color.parseColor("#000000"));
        tnc.setLabelColors(
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF")
        );
        tnc.setLabelTextColor(Color.parseColor("#000000"));
        // Keeps the menu button icon from animating when the menu opens or closes.
        floatingActionMenu.setIconAnimated(false);
        // The button is hidden here and nothing in this class shows it again, so its listener runs
        // only if the view is made visible by other code.
        back_btn.visibility = View.GONE
        back_btn.setOnClickListener {
            if (navigateToMain) {
                val mainintent: Intent = Intent(requireActivity(), MainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task
                // before MainActivity starts, so pressing back from main does not return to this
                // screen.
                mainintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainintent)
            }
        }
        // Reward List
        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        reward_list.layoutManager = layoutManager
        rewardLoginAdapter = RewardLoginAdapter(requireActivity(), requireActivity())
        reward_list.adapter = rewardLoginAdapter
        // Logged-in users see the scroll view with their details; everyone else sees only the
        // reward list card, with the floating menu and the animated image hidden.
        val loginStatus: Boolean =
            UserPreferences(requireActivity()).checkLoginStatus()
        if (loginStatus) {
            card_reward_list.visibility = View.GONE
            nested_scroll_view.visibility = View.VISIBLE
        } else {
            floating_menu.visibility=View.GONE
            img_canvas.visibility = View.GONE
            card_reward_list.visibility = View.VISIBLE
            nested_scroll_view.visibility = View.GONE
        }
        // The background layer is shown while the menu is open and hidden whenever it closes, so
        // it always tracks the menu state.
        floatingActionMenu!!.setOnMenuToggleListener { opened ->
            if (opened) {
                floating_menu_bg.visibility = View.VISIBLE
            } else {
                floating_menu_bg.visibility = View.GONE
            }
        }
        // Tapping the background closes the menu without animation; the visibility test ignores
        // taps that arrive while the layer is already hidden.
        floating_menu_bg.setOnClickListener {
            if (floating_menu_bg.visibility ==View.VISIBLE) {
                floating_menu_bg.visibility = View.GONE
                floatingActionMenu.toggle(false)
            }
        }
        tnc.setOnClickListener {
            // Open the reward terms and conditions page
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            // Header text and page address are picked in English or Arabic from the saved
            // language; the "smile_loyality" extra is always true on this path.
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    requireActivity().getResources()
                        .getString(R.string.reward_terms_and_condition)
                )
                intent.putExtra("str_url", Constants.reward_terms_condition)
            } else {
                intent.putExtra(
                    "str_header",
                    requireActivity().getResources()
                        .getString(R.string.reward_terms_and_condition_ar)
                )
                intent.putExtra("str_url", Constants.reward_terms_condition_ar)
            }
            intent.putExtra("smile_loyality", true)
            startActivity(intent)
        }
        about_smile.setOnClickListener {
            val intent: Intent =
                Intent(requireActivity(), AboutSmilesActivity::class.java)
            // The extras carry the lists as they are at tap time, so opening the page before the
            // details load finishes sends whatever they hold then.
            intent.putExtra("userinfo", smile_userinfo_list)
            intent.putExtra("tiers", smile_tiers_list)
            startActivity(intent)
        }
        // The fragment instance, and this list with it, can outlive its view, so clearing here
        // makes a recreated view start history from an empty list.
        loyality_history_list!!.clear()
        val madapterManager = LinearLayoutManager(requireActivity())
        coupons_list!!.layoutManager = madapterManager
        val mLayoutManager = LinearLayoutManager(
            requireActivity(), RecyclerView.VERTICAL, false
        )
        history_list!!.layoutManager = mLayoutManager
        // Nested scrolling is off so the outer NestedScrollView does the scrolling; that is why
        // the end-of-list check lives in the outer scroll listener and not on the RecyclerView.
        history_list!!.isNestedScrollingEnabled = false
        val linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        deal_list!!.layoutManager = linearLayoutManager
        // Loads the next history page when the history list is scrolled to its end
        nested_scroll_view.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (coupons_list.visibility == View.GONE
                    && txt_deals.visibility == View.GONE && deal_list.visibility == View.GONE
                ) {
                    // The last child of the scroll view is its content; the bottom is reached when
                    // scrollY is at least content height minus viewport height. With content 3000
                    // px and viewport 1800 px, scrollY of 1200 or more while moving down (scrollY
                    // > oldScrollY) counts as the end.
                    val view = v?.getChildAt(v.childCount - 1)
                    if (view != null && (scrollY >= view.measuredHeight - v.measuredHeight) && (scrollY > oldScrollY)) {
                        val isHistoryEnded = false
                        val isDealEnded = false
                        if (!isHistoryEnded && !isDealEnded) {
                            lastVisibleItem =
                                mLayoutManager.findLastVisibleItemPosition()
                            // A new page loads only when the last visible row is the list's last
                            // item and lies past the index that already triggered a load. With ten
                            // rows the last index 9 passes 9 > 8; after the load
                            // lastvisibleposition becomes 9, so the next trigger needs more rows.
                            if (lastvisibleposition < lastVisibleItem && lastVisibleItem == loyality_history_list!!.size - 1) {
                                // Asks for the next page only while the rows already requested do
                                // not exceed the total. With page_size 10 and no_of_rows 25: 10 <=
                                // 25 loads page 2, 20 <= 25 loads page 3, and 30 <= 25 stops.
                                // While no_of_rows is still 0, no further page is requested.
                                if (page_size * page_no <= no_of_rows) {
                                    // page_no is raised before execute because execute runs
                                    // onPreExecute at once on this thread, and that is where the
                                    // page number is read into the request body.
                                    page_no += 1
                                    LoyalityHistoryApi().execute()
                                    lastvisibleposition = lastVisibleItem
                                }
                            }
                        }
                    }
                }
            })
        // Because coupon_boolean starts true, this block sets the coupons tab as the starting
        // view.
        if (coupon_boolean) {
            coupons_list!!.visibility = View.VISIBLE
            txt_deals!!.visibility = View.GONE
            deal_list!!.visibility = View.GONE
            history_list_layout!!.visibility = View.GONE
        }
        redeem_smile_layout!!.setOnClickListener(View.OnClickListener {
            // Only compares the points threshold; no conversion is started here. No minimum is
            // known until the details load has stored one.
            if ((min_wallet_amount.toDoubleOrNull() ?: return@OnClickListener) <= wallet_smile) {
            }
        })
        // The rewardHistoryPN path runs after the coupons default above, so it wins; it applies
        // the same paging reset as the history tab and then asks for page 1.
        if (rewardHistoryPN_bool) {
            coupons_list!!.visibility = View.GONE
            deal_list!!.visibility = View.GONE
            txt_deals!!.visibility = View.GONE
            history_list_layout!!.visibility = View.VISIBLE
            page_no = 1
            page_size = 10
            lastVisibleItem = 0
            no_of_rows = 0
            lastvisibleposition = 8
            loyality_history_list!!.clear()
            val status: String =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            // Any status string other than "Not connected to Internet", compared ignoring case,
            // counts as online; when offline, a toast in the saved language is shown and no
            // request is sent.
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                LoyalityHistoryApi().execute()
            } else {
                val language2 = LanguagePreferences(requireActivity()).Language()
                if (language2.equals("En", ignoreCase = true)) {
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

        // Coupon Layout Click
        coupon_layout!!.setOnClickListener(View.OnClickListener {
            // The coupons tab shows only the coupons list and repeats the details request made at
            // startup; there is no separate coupons call.
            coupons_list!!.visibility = View.VISIBLE
            txt_deals!!.visibility = View.GONE
            deal_list!!.visibility = View.GONE
            history_list_layout!!.visibility = View.GONE
            val status: String =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                SmileLoyalityApi().execute()
            } else {
                val language2 = LanguagePreferences(requireActivity()).Language()
                if (language2.equals("En", ignoreCase = true)) {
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
        })
        // The deals tab shows the deals list and starts DealsApi, then sets up the empty-state
        // text and hides the history section.
        deal_layout!!.setOnClickListener(View.OnClickListener {
            coupons_list!!.visibility = View.GONE
            deal_list!!.visibility = View.VISIBLE
            val status: String =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                DealsApi().execute()
            } else {
                val language2 = LanguagePreferences(requireActivity()).Language()
                if (language2.equals("En", ignoreCase = true)) {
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

            // txt_deals is hidden on each tap, but its text is set to the no-deals message in the
            // saved language, so anything that later shows it shows that message.
            txt_deals!!.visibility = View.GONE
            val currentLanguage: String? =
                LanguagePreferences(requireActivity()).Language()
            if (currentLanguage == "En") {
                txt_deals!!.text = "" + resources.getString(R.string.no_deals_available_for_now)
            } else {
                txt_deals!!.text = "" + resources.getString(R.string.no_deals_available_for_now_ar)
            }

            history_list_layout!!.visibility = View.GONE
        })
        // The history tab resets every paging field and clears the list before the request,
        // because the body is built from page_no and page_size when execute runs; without the
        // reset, a second visit would ask for whatever page the last scroll reached.
        history_layout!!.setOnClickListener(View.OnClickListener {
            coupons_list!!.visibility = View.GONE
            deal_list!!.visibility = View.GONE
            txt_deals!!.visibility = View.GONE
            history_list_layout!!.visibility = View.VISIBLE
            page_no = 1
            page_size = 10
            lastVisibleItem = 0
            no_of_rows = 0
            lastvisibleposition = 8
            loyality_history_list!!.clear()
            val status: String =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                LoyalityHistoryApi().execute()
            } else {
                val language2 = LanguagePreferences(requireActivity()).Language()
                if (language2.equals("En", ignoreCase = true)) {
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
        })
        // Startup load of the details request, made once per onCreateView after all the listeners
        // are in place.
        val status2: String =
            NetworkUtil.getConnectivityStatusString(requireActivity())
        if (!status2.equals("Not connected to Internet", ignoreCase = true)) {
            SmileLoyalityApi().execute()
        } else {
            val language2 = LanguagePreferences(requireActivity()).Language()
            if (language2.equals("En", ignoreCase = true)) {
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

        return rootView
    }

    /**
     * Body for the convert-points request; RequestBy is its only key.
     */
    private fun prepareLoyalityPointsJson(): String {
        val smile_loyality_json = JSONObject()
        try {
            smile_loyality_json.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoyalityJson: $smile_loyality_json")
        return smile_loyality_json.toString()
    }

    /**
     * Builds the same body as prepareLoyalityPointsJson and is used by DealsApi; its log line
     * reuses the loyalty tag.
     */
    private fun prepareDealsJson(): String {
        val smile_loyality_json = JSONObject()
        try {
            smile_loyality_json.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoyalityJson: $smile_loyality_json")
        return smile_loyality_json.toString()
    }

    /**
     * The history body carries the current page_size and page_no, so callers must set both before
     * execute. Right after a reset it is PageSize 10, PageNumber 1, Action 1, RequestBy 2.
     */
    private fun prepareLoyalityHistoryJson(): String {
        val smile_loyality_json = JSONObject()
        try {
            smile_loyality_json.put("PageSize", page_size)
            smile_loyality_json.put("PageNumber", page_no)
            smile_loyality_json.put("Action", 1)
            smile_loyality_json.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoyalityJson: $smile_loyality_json")
        return smile_loyality_json.toString()
    }

    /**
     * Body for the details request sent by SmileLoyalityApi.
     */
    private fun prepareSmileLoyalityJson(): String {
        val smile_loyality_json = JSONObject()
        try {
            smile_loyality_json.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoadcartJson: $smile_loyality_json")
        return smile_loyality_json.toString()
    }

    /**
     * Details request task. onPreExecute runs on the UI thread and builds the body and the dialog;
     * doInBackground only enqueues the call and returns null, so the response is handled by
     * SmileLoyalityCallback, which is given both the fragment and this task.
     */
    inner class SmileLoyalityApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        /**
         * Stored on the task so code that holds the task, such as the callback it is passed to,
         * can reach the dialog.
         */
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareSmileLoyalityJson()
            var dialog = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            val inflater = layoutInflater
            val dialogView = inflater.inflate(
                if (LanguagePreferences(
                        requireActivity()
                    ).Language()
                        .equals("En")
                ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
            )
            dialog.setView(dialogView)

            // Not cancelable, so the back button does not close the dialog while the request is in
            // flight.
            dialog.setCancelable(false)
            customDialog = dialog.create()
            // show can throw BadTokenException when the activity window is gone; it is logged and
            // the window setup below still runs on the dialog.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            // A ColorDrawable of 0 is fully transparent, so only the inflated progress layout is
            // visible.
            window!!.setBackgroundDrawable(ColorDrawable(0))
            layoutParams.copyFrom(window.attributes)
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()

            display.getSize(size)
            val width = size.x
            // The dialog is 45 percent of the display width, truncated, and its height wraps the
            // content. A 1080 px wide display gives (1080 * 0.45).toInt() = 486 px.
            var dialogWindowWidth = (width * 0.45).toInt()
            val dialogwindowHeight = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.width = dialogWindowWidth
            layoutParams.height = dialogwindowHeight
            window.attributes = layoutParams
        }

        /**
         * inputStr is always set here because AsyncTask runs onPreExecute before doInBackground;
         * the body is sent with the application/json media type.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getdrCafesmile(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(SmileLoyalityCallback(this@SmileLoyalityFragment, this))
            return null
        }
    }

    /**
     * Same flow as SmileLoyalityApi for the convert-points request; in this class it is started
     * only from serviceCall when convert_points_bool is set, and its response goes to
     * ConvertPointsCallback.
     */
    inner class ConvertPointsApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareLoyalityPointsJson()
            var dialog = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            val inflater = layoutInflater
            val dialogView = inflater.inflate(
                if (LanguagePreferences(
                        requireActivity()
                    ).Language()
                        .equals("En")
                ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
            )
            dialog.setView(dialogView)

            dialog.setCancelable(false)
            customDialog = dialog.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(0))
            layoutParams.copyFrom(window.attributes)
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()

            display.getSize(size)
            val width = size.x
            var dialogWindowWidth = (width * 0.45).toInt()
            val dialogwindowHeight = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.width = dialogWindowWidth
            layoutParams.height = dialogwindowHeight
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getConvertPoints(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(ConvertPointsCallback(this@SmileLoyalityFragment, this))
            return null
        }
    }

    /**
     * Started by the deals tab and by serviceCall; it sends the same body as the convert-points
     * request and hands the response to DealsCallback.
     */
    inner class DealsApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareDealsJson()
            var dialog = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            val inflater = layoutInflater
            val dialogView = inflater.inflate(
                if (LanguagePreferences(
                        requireActivity()
                    ).Language()
                        .equals("En")
                ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
            )
            dialog.setView(dialogView)

            dialog.setCancelable(false)
            customDialog = dialog.create()
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }
            val layoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(0))
            layoutParams.copyFrom(window.attributes)
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()

            display.getSize(size)
            val width = size.x
            var dialogWindowWidth = (width * 0.45).toInt()
            val dialogwindowHeight = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.width = dialogWindowWidth
            layoutParams.height = dialogwindowHeight
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getdeals(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(DealsCallback(this@SmileLoyalityFragment, this))
            return null
        }
    }


    /**
     * Requests one history page. The page number is fixed when onPreExecute builds the body, so
     * changing page_no afterwards does not change a request already started.
     */
    inner class LoyalityHistoryApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareLoyalityHistoryJson()
            // When loader is already false, customDialog stays null on this task, so anything
            // reading it from the task must allow for null.
            if (loader) {
                loader = false
                var dialog = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                val inflater = layoutInflater
                val dialogView = inflater.inflate(
                    if (LanguagePreferences(
                            requireActivity()
                        ).Language()
                            .equals("En")
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
                dialog.setView(dialogView)

                dialog.setCancelable(false)
                customDialog = dialog.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                layoutParams.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()

                display.getSize(size)
                val width = size.x
                var dialogWindowWidth = (width * 0.45).toInt()
                val dialogwindowHeight = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.width = dialogWindowWidth
                layoutParams.height = dialogwindowHeight
                window.attributes = layoutParams
            }
        }

        /**
         * The callback receives this task, which carries the body that was sent and the dialog if
         * one was shown.
         */
        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getLoyalityhistory(
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(LoyalityHistoryCallback(this@SmileLoyalityFragment, this))
            return null
        }
    }

    /**
     * Repeats at most one request, chosen by the first flag set in the order convert points,
     * deals, history, details, or shows the connection toast when offline. A history rerun uses
     * the paging fields as they stand, without the reset the history tab does.
     */
    fun serviceCall() {
        if (convert_points_bool) {
            val status: String =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                ConvertPointsApi().execute()
            } else {
                val language2 = LanguagePreferences(requireActivity()).Language()
                // Unlike the tab handlers, the language test here is case-sensitive, so only
                // exactly "En" gets the English toast.
                if (language2.equals("En")) {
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
        } else if (deals_bool) {
            val status: String =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                DealsApi().execute()
            } else {
                val language2 = LanguagePreferences(requireActivity()).Language()
                if (language2.equals("En")) {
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
        } else if (loyality_history_bool) {
            val status: String =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                LoyalityHistoryApi().execute()
            } else {
                val language2 = LanguagePreferences(requireActivity()).Language()
                if (language2.equals("En")) {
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
        } else if (smile_loyality_bool) {
            val status: String =
                NetworkUtil.getConnectivityStatusString(requireActivity())
            if (!status.equals("Not connected to Internet", ignoreCase = true)) {
                SmileLoyalityApi().execute()
            } else {
                val language2 = LanguagePreferences(requireActivity()).Language()
                if (language2.equals("En")) {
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
    }

    /**
     * The refresh body is an empty JSON object, "{}"; the token itself is passed to the call as a
     * separate argument.
     */
    private fun prepareRefreshTokenJson(): String {
        val smile_loyality_json = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $smile_loyality_json")
        return smile_loyality_json.toString()
    }

    /**
     * Sends the stored refresh token with an empty body and hands the response to
     * SmileLoyalityFragmentRefreshTokenCallback, along with the fragment and this task.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // The whole dialog setup is wrapped so that any failure, for example requireActivity
            // throwing when the fragment is detached, is swallowed; customDialog may then be null
            // or unshown, and the task still goes on to doInBackground.
            try {
                var dialog = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                val inflater = layoutInflater
                val dialogView: View
                dialogView = inflater.inflate(
                    if (LanguagePreferences(
                            requireActivity()
                        ).Language()
                            .equals("En")
                    ) R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null
                )
                dialog.setView(dialogView)

                dialog.setCancelable(false)
                customDialog = dialog.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val layoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(0))
                layoutParams.copyFrom(window.attributes)
                val display = requireActivity().windowManager.defaultDisplay
                val size = Point()

                display.getSize(size)
                val width = size.x
                var dialogWindowWidth = (width * 0.45).toInt()
                val dialogwindowHeight = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.width = dialogWindowWidth
                layoutParams.height = dialogwindowHeight
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            val apiService = ApiClient.getClient()!!.create(APIInterface::class.java)
            // refreshToken()!! throws if refreshToken returns null, ending the task before any
            // call is enqueued.
            val call = apiService.getRefreshToken(
                UserPreferences(requireActivity()).refreshToken()!!,
                inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            call!!.enqueue(SmileLoyalityFragmentRefreshTokenCallback(this@SmileLoyalityFragment, this))
            return null
        }
    }

    /**
     * Refreshes the shared bottom navigation each time the fragment resumes. With an empty cart
     * the item is titled order and its badge removed; otherwise it is titled cart and shows a
     * yellow badge with the count.
     */
    override fun onResume() {
        super.onResume()
        // Any exception, including a null MainActivity.navigation hitting !!, silently skips the
        // whole update.
        try {
            val navigation = MainActivity.navigation!!
            val menu = navigation.menu
            val cart_count = LanguagePreferences(context).Totalcount()
            if (cart_count == 0) {
                // The English item is at index 1 and the Arabic one at index 2; the first
                // getItem(1) is replaced in both branches.
                var item = menu.getItem(1)
                if (LanguagePreferences(context).Language() == "En") {
                    item = menu.getItem(1)
                    item.title = resources.getString(R.string.order)
                } else {
                    // if Arabic
                    item = menu.getItem(2)
                    item.title = resources.getString(R.string.order_ar)
                }
                item.setIcon(R.drawable.menu_bottom_order)
                val navigation2 = MainActivity.navigation!!
                navigation2.removeBadge(item.itemId)
            } else {
                var item = menu.getItem(1)
                if (LanguagePreferences(context).Language() == "En") {
                    item = menu.getItem(1)
                    item.title = resources.getString(R.string.cart)
                } else {
                    // if Arabic
                    item = menu.getItem(2)
                    item.title = resources.getString(R.string.cart_ar)
                }
                item.setIcon(R.drawable.menu_bottom_cart)
                val navigation2 = MainActivity.navigation!!
                val badgeDrawable = navigation2.getOrCreateBadge(
                    item.itemId
                )
                badgeDrawable.isVisible = true
                // The badge shows the stored total, so a Totalcount of 3 gives a visible badge
                // reading 3.
                badgeDrawable.number = LanguagePreferences(context).Totalcount()!!
                badgeDrawable.backgroundColor = resources.getColor(R.color.yellow)
            }
        } catch (e: Exception) {
        }
    }
}
