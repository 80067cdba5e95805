/*
 * Shows a loyalty screen with three tabs (coupons, deals and history) inside one scroll view, and
 * fills them through Retrofit calls started by small AsyncTask wrappers. onCreate picks a layout
 * by language, applies theme or default colors, wires the tab, menu and back buttons, and then
 * starts the details load. Each tab click switches which list is visible and starts its own
 * request. Each task builds its JSON body with a prepare method on the main thread, shows a
 * progress dialog, and enqueues the call with a callback that gets both the activity and the task.
 * History is paged: page_no, page_size, no_of_rows, lastvisibleposition and loyality_history_list
 * are shared by the history tab click, the push-open path and the scroll listener, and must be
 * reset together before page 1 is loaded again.
 */
package com.cs.bakeryco.Activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.LoyalityHistoryAdapter
import com.cs.bakeryco.Adapters.PromotionListAdapter
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.DealList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.Models.LoyalityHistoryList
import com.cs.bakeryco.Models.LoyalityHistorySearchList
import com.cs.bakeryco.Models.RefreshTokenList
import com.cs.bakeryco.Models.SmileDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu

import java.io.Serializable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All screen state lives in fields, so the inner task classes, and the callbacks that receive this
 * activity, can reach views, paging counters and lists through one instance.
 */
class SmileLoyalityActivity : AppCompatActivity() {

    /**
     * Assigned to this activity at the start of onCreate, before any preference, dialog or toast
     * uses it, so it must not be read earlier.
     */
    lateinit var context : Context
    lateinit var redeem_smile_layout: RelativeLayout
    lateinit var back_btn: ImageView
    lateinit var img_coupon: ImageView
    lateinit var img_deal: ImageView
    lateinit var img_history: ImageView
    lateinit var img_canvas: GifImageView
    lateinit var txt_make_more_smile: TextView
    lateinit var holder_name: TextView
    lateinit var loyality_points: TextView
    lateinit var valid_thru: TextView
    lateinit var txt_reward_level: TextView
    lateinit var txt_holder_name: TextView
    lateinit var points_expire: TextView
    lateinit var smile_level: TextView
    lateinit var txt_simle: TextView
    lateinit var txt_convert_points: TextView
    lateinit var txt_dr_cafe: TextView
    lateinit var txt_deals: TextView
    lateinit var txt_history: TextView
    lateinit var txt_coupon: TextView
    lateinit var txt_deal: TextView
    lateinit var header_name: TextView
    lateinit var smile_cart_layout: RelativeLayout
    lateinit var coupon_layout: LinearLayout
    lateinit var layout_valid_thru: LinearLayout
    lateinit var points_expire_layout: LinearLayout
    lateinit var coupon_layout_bg: RelativeLayout
    lateinit var deal_layout_bg: RelativeLayout
    lateinit var history_layout_bg: RelativeLayout
    lateinit var history_list_layout: RelativeLayout
    lateinit var deal_layout: LinearLayout
    lateinit var history_layout: LinearLayout
    lateinit var coupons_list: RecyclerView
    lateinit var deal_list: RecyclerView
    lateinit var history_list: RecyclerView
    lateinit var nested_scroll_view: NestedScrollView
    lateinit var madapter: PromotionListAdapter
    lateinit var mhistoryadapter: LoyalityHistoryAdapter
    var customDialog1: AlertDialog? = null
    lateinit var main_layout: RelativeLayout
    lateinit var main_layout1: LinearLayout
    lateinit var floating_menu_bg: RelativeLayout
    lateinit var floatingActionMenu: FloatingActionMenu
    lateinit var about_smile: FloatingActionButton
    lateinit var faq: FloatingActionButton
    lateinit var tnc: FloatingActionButton
    lateinit var card_points_expire: CardView
    /**
     * These four flags choose which request serviceCall repeats. They are checked in a fixed
     * order, so if several are true only the first one in that order runs.
     */
    var loyality_history_bool : Boolean = false
    var deals_bool : Boolean = false
    var convert_points_bool : Boolean = false
    var smile_loyality_bool : Boolean = false
    /**
     * Read from the launching intent. When it is true, the screen opens on the history tab instead
     * of coupons.
     */
    var rewardHistoryPN_bool : Boolean = false
    var wallet_point : Double = 0.0
    var wallet_amount : Double = 0.0
    /**
     * Kept as text and parsed only when the redeem area is clicked. A value that doesn't parse as
     * a number makes that click do nothing.
     */
    var min_wallet_amount : String = ""
    var wallet_smile : Double = 0.0
    var badge_id : Int = 0
    /**
     * One-based page index sent as PageNumber. The scroll listener raises it by one for each
     * further history page it requests.
     */
    var page_no : Int = 1
    var page_size : Int = 10
    var lastVisibleItem : Int = 0
    /**
     * Total history rows, compared against page_no * page_size to decide whether another page
     * exists. It starts at 0 and is reset to 0 whenever history restarts from page 1.
     */
    var no_of_rows : Int = 0
    /**
     * The last-visible index that must be passed before the next page loads. It starts at 8. After
     * the first page of 10 rows, index 9 passes it and page 2 loads, and 9 becomes the new
     * threshold. Then index 19 triggers page 3.
     */
    var lastvisibleposition : Int = 8
    var deal_boolean : Boolean = false
    var history_boolean : Boolean = false
    /**
     * Its size minus one is matched against the last visible position to detect that the final
     * loaded row is on screen. It is cleared before page 1 is requested again.
     */
    var loyality_history_list : ArrayList<LoyalityHistorySearchList> = ArrayList()
    /**
     * This list and the tiers list below are handed to AboutSmilesActivity as they stand at click
     * time. Before anything fills them, they are the empty lists created here.
     */
    var smile_userinfo_list : ArrayList<SmileDetailsList.UserInfoEntity> = ArrayList()
    var smile_tiers_list : ArrayList<SmileDetailsList.Tiers> = ArrayList()
    /**
     * Read from the launching intent. It makes back navigation restart MainActivity as a fresh
     * task instead of just closing this screen.
     */
    var navigateToMain : Boolean = false
    /**
     * Starts true, so the coupon list is the tab shown first.
     */
    var coupon_boolean : Boolean = true
    /**
     * Starts true and is flipped to false by the first LoyalityHistoryApi run. A later run shows
     * its progress dialog only if this has been set true again.
     */
    var loader : Boolean = true


    /**
     * Setup order matters: the layout must be inflated before any findViewById, the views must be
     * bound before colors and listeners are applied, and the initial details load comes last, once
     * every view it may touch exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // Only the exact value "En" selects the first layout. Any other language value gets the
        // _ar layout, which must contain the same view ids or the lookups below fail.
        if(LanguagePreferences(context).Language().equals("En")) {
            setContentView(R.layout.activity_dr_cafe_smile)
        }
        else {
            setContentView(R.layout.activity_dr_cafe_smile_ar)
        }

        // With decor fitting turned off, content would draw under the status and navigation bars.
        // The listener below pads main_layout by the system-bar insets to keep it clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, compat ->
            val insets: Insets = compat.getInsets((WindowInsetsCompat.Type.systemBars()))
            // The insets object is returned unchanged, so child views still receive the same
            // insets.
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            compat
        }
        enableEdgeToEdge()

        // A missing extra yields the default false. The catch also leaves the flag false if
        // reading the intent throws.
        try {
            rewardHistoryPN_bool  = intent.getBooleanExtra("rewardHistoryPN", false)
        }
        catch (e : Exception){
            rewardHistoryPN_bool = false
        }
        try {
            navigateToMain  = intent.getBooleanExtra("navigateToMain", false)
        }
        catch (e : Exception){
            navigateToMain = false
        }

        main_layout = findViewById(R.id.main_layout)
        main_layout1 = findViewById(R.id.main_layout1)
        back_btn = findViewById(R.id.back_btn)
        nested_scroll_view = findViewById(R.id.nested_scroll_view)
        img_coupon = findViewById(R.id.img_coupon)
        img_deal = findViewById(R.id.img_deal)
        img_history = findViewById(R.id.img_history)
        img_canvas = findViewById(R.id.img_canvas)
        txt_make_more_smile = findViewById(R.id.txt_make_more_smile)
        txt_holder_name = findViewById(R.id.txt_holder_name)
        holder_name = findViewById(R.id.holder_name)
        loyality_points = findViewById(R.id.loyality_points)
        valid_thru = findViewById(R.id.valid_thru)
        txt_reward_level = findViewById(R.id.txt_reward_level)
        points_expire = findViewById(R.id.points_expire)
        smile_level = findViewById(R.id.smile_level)
        txt_simle = findViewById(R.id.txt_simle)
        txt_convert_points = findViewById(R.id.txt_convert_points)
        txt_dr_cafe = findViewById(R.id.txt_dr_cafe)
        txt_deals = findViewById(R.id.txt_deals)
        txt_coupon = findViewById(R.id.txt_coupon)
        txt_deal = findViewById(R.id.txt_deal)
        txt_history = findViewById(R.id.txt_history)
        header_name = findViewById(R.id.header_name)
        smile_cart_layout = findViewById(R.id.smile_cart_layout)
        redeem_smile_layout = findViewById(R.id.redeem_smile_layout)
        coupon_layout_bg = findViewById(R.id.coupon_layout_bg)
        deal_layout_bg = findViewById(R.id.deal_layout_bg)
        history_layout_bg = findViewById(R.id.history_layout_bg)
        history_list_layout = findViewById(R.id.history_list_layout)
        coupon_layout = findViewById(R.id.coupon_layout)
        deal_layout = findViewById(R.id.deal_layout)
        history_layout = findViewById(R.id.history_layout)
        layout_valid_thru = findViewById(R.id.layout_valid_thru)
        points_expire_layout = findViewById(R.id.points_expire_layout)
        card_points_expire = findViewById(R.id.card_points_expire)
        coupons_list = findViewById(R.id.coupons_list)
        deal_list = findViewById(R.id.deals_list)
        history_list = findViewById(R.id.history_list)
        floating_menu_bg = findViewById(R.id.floating_menu_bg)
        floatingActionMenu = findViewById(R.id.floatingActionMenu)
        about_smile = findViewById(R.id.about_smile)
        faq = findViewById(R.id.faq)
        tnc = findViewById(R.id.tnc)

        // The labels get a mostly transparent white background in all three states, written in
        // #AARRGGBB form, with black text set on the next line.
        about_smile.setLabelColors(
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF")
        )
        about_smile.setLabelTextColor(Color.parseColor("#000000"))
        tnc.setLabelColors(
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF"),
            Color.parseColor("#10FFFFFF")
        )

        tnc.setLabelTextColor(Color.parseColor("#000000"))

        // The preference result is non-null asserted, so a null throws here. In the themed branch,
        // every color string from preferences goes through Color.parseColor, which throws on text
        // it cannot parse.
        when(UserPreferences(context).checkThemeColor()!!){
            true ->  {
                main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
                main_layout1.setBackgroundColor(Color.parseColor(UserPreferences(context).foregroundColor()))
                // An empty stored text color falls back to white, and that single value is reused
                // for the header and tab labels.
                val themeTextColor = if(UserPreferences(context).textColor().equals("")) "#FFFFFF" else UserPreferences(context).textColor()
                header_name.setTextColor(Color.parseColor(themeTextColor))
                txt_coupon.setTextColor(Color.parseColor(themeTextColor))
                txt_deal.setTextColor(Color.parseColor(themeTextColor))
                txt_history.setTextColor(Color.parseColor(themeTextColor))
                about_smile.setColorPressed(Color.parseColor(UserPreferences(context).foregroundColor()))
                about_smile.setColorNormal(Color.parseColor(UserPreferences(context).foregroundColor()))
                tnc.setColorPressed(Color.parseColor(UserPreferences(context).foregroundColor()))
                tnc.setColorNormal(Color.parseColor(UserPreferences(context).foregroundColor()))
                // The icon tint follows the same fallback: white when no text color is stored,
                // otherwise the stored color.
                if(UserPreferences(context).textColor().equals("")){
                    about_smile.setImageDrawable(Constants.changeDrawableColor(context,R.drawable.about_reward,Color.parseColor("#FFFFFF")))
                    tnc.setImageDrawable(Constants.changeDrawableColor(context,R.drawable.tnc_icon,Color.parseColor("#FFFFFF")))
                }else{
                    about_smile.setImageDrawable(Constants.changeDrawableColor(context,R.drawable.about_reward,Color.parseColor(UserPreferences(context).textColor())))
                    tnc.setImageDrawable(Constants.changeDrawableColor(context,R.drawable.tnc_icon,Color.parseColor(UserPreferences(context).textColor())))
                }
                // The theme name is compared ignoring case. For any theme named Black, the deals
                // message stays white regardless of the stored text color.
                if(UserPreferences(context).themeName().equals("Black",true)){
                    txt_deals.setTextColor(Color.parseColor("#FFFFFF"))
                }else{
                    txt_deals.setTextColor(Color.parseColor(themeTextColor))
                }
            }
            // With no theme, fixed app colors are used, and both menu buttons get the same grey
            // with white icons.
            false ->  {
                main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
                main_layout1.setBackgroundColor(resources.getColor(R.color.buttonColor))
                header_name.setTextColor(resources.getColor(R.color.white))
                txt_coupon.setTextColor(resources.getColor(R.color.white))
                txt_deal.setTextColor(resources.getColor(R.color.white))
                txt_history.setTextColor(resources.getColor(R.color.white))
                txt_deals.setTextColor(resources.getColor(R.color.white))
                about_smile.setColorPressed(Color.parseColor("#6B796C"))
                about_smile.setColorNormal(Color.parseColor("#6B796C"))
                tnc.setColorPressed(Color.parseColor("#6B796C"))
                tnc.setColorNormal(Color.parseColor("#6B796C"))
                about_smile.setImageDrawable(Constants.changeDrawableColor(context,R.drawable.about_reward,Color.parseColor("#FFFFFF")))
                tnc.setImageDrawable(Constants.changeDrawableColor(context,R.drawable.tnc_icon,Color.parseColor("#FFFFFF")))
            }
        }
        // The menu icon is not animated when the menu opens or closes.
        floatingActionMenu.setIconAnimated(false)

        back_btn.setOnClickListener {
            if(navigateToMain){
                val intent = Intent(this@SmileLoyalityActivity, MainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes the current task's activities, so
                // MainActivity becomes the only screen and back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }
            else {
                finish()
            }
        }

        // The full-screen backdrop is shown only while the menu is open, so a tap outside the
        // buttons lands on it.
        floatingActionMenu.setOnMenuToggleListener(object: FloatingActionMenu.OnMenuToggleListener{
            override fun onMenuToggle(opened: Boolean) {
                when(opened) {
                    true -> {
                        floating_menu_bg.visibility = View.VISIBLE
                    }
                    false -> {
                        floating_menu_bg.setVisibility(View.GONE);
                    }
                }
            }
        })

        floating_menu_bg.setOnClickListener(View.OnClickListener {
            if (floating_menu_bg.getVisibility() == View.VISIBLE) {
                floating_menu_bg.setVisibility(View.GONE);
                // Closing through toggle(false) shuts the menu without animation. The toggle
                // listener then sets the backdrop to GONE again.
                floatingActionMenu.toggle(false)
            }
        })

        // The header text and page address both depend on the language, with "En" choosing the
        // first pair. The extra smile_loyality is always sent as true.
        tnc.setOnClickListener{
            var intent = Intent(this, WebViewActivity::class.java)
            if(LanguagePreferences(context).Language().equals("En")) {
                // The header string comes from the application-wide context, which is non-null
                // asserted.
                intent.putExtra("str_header", BasicApplication.context!!.resources.getString(R.string.reward_terms_and_condition))
                intent.putExtra("str_url", Constants.reward_terms_condition)
            }
            else {
                intent.putExtra("str_header", BasicApplication.context!!.resources.getString(R.string.reward_terms_and_condition_ar))
                intent.putExtra("str_url", Constants.reward_terms_condition_ar)
            }
            intent.putExtra("smile_loyality", true)
            startActivity(intent)
        }

        about_smile.setOnClickListener{
            var intent = Intent(this, AboutSmilesActivity::class.java)
            // ArrayList is Serializable, so the casts only select the Serializable overload of
            // putExtra. The receiver gets the lists' contents at click time.
            intent.putExtra("userinfo",(smile_userinfo_list as Serializable?))
            intent.putExtra("tiers",(smile_tiers_list as Serializable?))
            startActivity(intent)
        }

        // The history list is emptied before any page can be requested, so the size-based
        // last-item check begins at an empty list.
        loyality_history_list!!.clear()
        val mLayoutManager = LinearLayoutManager(context)
        coupons_list.setLayoutManager(mLayoutManager)
        val mhistoryLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        history_list.setLayoutManager(mhistoryLayoutManager)
        // With nested scrolling off, the outer NestedScrollView does all scrolling. This is why
        // paging watches that scroll view rather than the RecyclerView itself.
        history_list.setNestedScrollingEnabled(false)
        val mdealLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        deal_list.setLayoutManager(mdealLayoutManager)

        var scrolldown = false
        var scrollup = false

        nested_scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener {v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // Load the next history page when the history list is scrolled to the bottom

            if(coupons_list.visibility == View.GONE && txt_deals.visibility == View.GONE && deal_list.visibility == View.GONE) {

                // A null scroll view leaves nothing to measure, so the event is ignored.
                if (v == null) return@OnScrollChangeListener

                // The last child's height minus the viewport height is the largest possible
                // scrollY. For example, content 3000 px tall in a 1800 px viewport reaches bottom
                // at scrollY 1200.
                val view = v.getChildAt(v.childCount - 1)
                // The request fires only at the bottom, only while moving downward (scrollY
                // greater than oldScrollY), and only while both local scroll flags are false.
                if (view != null && scrollY >= (view.measuredHeight - v.measuredHeight) &&
                    scrollY > oldScrollY && scrollup == false && scrolldown == false
                ) {
                    // The history layout manager captured above reports which row is last on
                    // screen. That row must be the final loaded item and must lie past the stored
                    // threshold.
                    lastVisibleItem = mhistoryLayoutManager!!.findLastVisibleItemPosition()
                    if (lastvisibleposition < lastVisibleItem && lastVisibleItem == loyality_history_list!!.size - 1) {
                        // Further pages are requested only while the rows already asked for do not
                        // exceed the total. With no_of_rows 25: page 1 gives 10 <= 25, so page 2
                        // loads; page 2 gives 20 <= 25, so page 3 loads; page 3 gives 30 > 25, so
                        // loading stops.
                        if (page_no * page_size <= no_of_rows) {
                            // page_no must rise before execute, because onPreExecute reads it into
                            // the request body.
                            page_no = page_no + 1
                            LoyalityHistoryApi().execute()
                            // Storing the triggering index stops later scroll events at the same
                            // position from requesting the same page again.
                            lastvisibleposition = lastVisibleItem
                        }
                    }
                }
            }
        })

        // This sets the coupon tab as the initial view. It also hides every other list, which
        // keeps the scroll listener from paging history.
        if(coupon_boolean) {
            coupons_list.setVisibility(View.VISIBLE);
            txt_deals.setVisibility(View.GONE)
            deal_list.setVisibility(View.GONE)
            history_list_layout.setVisibility(View.GONE)
        }

        redeem_smile_layout.setOnClickListener {
            // No minimum is known until the details load has stored one.
            if ((min_wallet_amount.toDoubleOrNull() ?: return@setOnClickListener) > wallet_smile)
            {

            }
        }
        // This is the push-open path. It does the same reset as the history tab click and then
        // loads page 1. The details load at the end of onCreate also runs in this case.
        if (rewardHistoryPN_bool) {
            coupons_list.setVisibility(View.GONE);
            deal_list.setVisibility(View.GONE)
            txt_deals.setVisibility(View.GONE)
            history_list_layout.setVisibility(View.VISIBLE)
            // All paging counters go back to their starting values together. If any were left over
            // from a previous run, the threshold or row-count checks would block or skip pages.
            page_no = 1
            page_size = 10
            lastVisibleItem = 0
            no_of_rows = 0
            lastvisibleposition = 8
            loyality_history_list!!.clear()
            // Connectivity is judged by comparing NetworkUtil's status text, ignoring case. On any
            // other status the request starts; otherwise a toast in the current language is shown.
            if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
                LoyalityHistoryApi().execute()
            }
            else{
                if(LanguagePreferences(context).Language().equals("En", ignoreCase = true)){
                    Toast.makeText(context, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                }
                else {
                    Toast.makeText(context, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Returning to coupons hides the deals and history views and reloads the details through
        // SmileLoyalityApi each time.
        coupon_layout.setOnClickListener{
            coupons_list.setVisibility(View.VISIBLE);
            txt_deals.setVisibility(View.GONE)
            deal_list.setVisibility(View.GONE)
            history_list_layout.setVisibility(View.GONE)
            if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
                SmileLoyalityApi().execute()
            }
            else{
                if(LanguagePreferences(context).Language().equals("En", ignoreCase = true)){
                    Toast.makeText(context, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                }
                else {
                    Toast.makeText(context, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }
            }

        }

        // Deals show their list and fetch the deals. The message view stays hidden here, but its
        // no-deals text is filled in for the current language so it is ready if it is shown.
        deal_layout.setOnClickListener{
            coupons_list.setVisibility(View.GONE);
            deal_list.setVisibility(View.VISIBLE)
            if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
                DealsApi().execute()
            }
            else{
                if(LanguagePreferences(context).Language().equals("En", ignoreCase = true)){
                    Toast.makeText(context, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                }
                else {
                    Toast.makeText(context, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }
            }
            txt_deals.setVisibility(View.GONE)
            // Here "En" is matched exactly, while the connectivity branch above ignores case.
            if(LanguagePreferences(context).Language() == "En"){
                txt_deals.setText("" + resources.getString(R.string.no_deals_available_for_now));
            }
            else{
                txt_deals.setText("" + resources.getString(R.string.no_deals_available_for_now_ar));
            }
            history_list_layout.setVisibility(View.GONE)
        }

        // Each history tab click restarts paging from page 1 with an empty list, so rows from an
        // earlier visit are never mixed with the new ones.
        history_layout.setOnClickListener{
            coupons_list.setVisibility(View.GONE);
            deal_list.setVisibility(View.GONE)
            txt_deals.setVisibility(View.GONE)
            history_list_layout.setVisibility(View.VISIBLE)
            page_no = 1
            page_size = 10
            lastVisibleItem = 0
            no_of_rows = 0
            lastvisibleposition = 8
            loyality_history_list!!.clear()
            if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
                LoyalityHistoryApi().execute()
            }
            else{
                if(LanguagePreferences(context).Language().equals("En", ignoreCase = true)){
                    Toast.makeText(context, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
                }
                else {
                    Toast.makeText(context, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
                }
            }
        }

        // The details request runs on every create that has a connection, whichever tab is shown
        // first.
        if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
            SmileLoyalityApi().execute()
        }
        else{
            if(LanguagePreferences(context).Language().equals("En", ignoreCase = true)){
                Toast.makeText(context, R.string.str_connection_error,Toast.LENGTH_SHORT).show()
            }
            else {
                Toast.makeText(context, R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Both branches end in finish(). The navigateToMain branch first starts MainActivity as a
     * fresh task, just like the back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(navigateToMain){
            val intent = Intent(this@SmileLoyalityActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        else {
            finish()
        }
    }

//    ------------------------------------- Api Calling ----------------------------------------------------

    private fun prepareLoyalityPointsJson(): String {
        // The body carries only the RequestBy field. A JSONException is printed, and the object is
        // returned with whatever was put before it.
        var jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoyalityJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * This builds the same single-field body as the points request, used for the deals call.
     */
    private fun prepareDealsJson(): String {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoyalityJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * The current paging fields are read at call time. After two scroll loads, the body holds
     * PageSize 10 and PageNumber 3, together with Action 1 and RequestBy 2.
     */
    private fun prepareLoyalityHistoryJson(): String {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("PageSize", page_size)
            jsonObject.put("PageNumber", page_no)
            jsonObject.put("Action", 1)
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoyalityJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * This builds the body for the details request sent by SmileLoyalityApi.
     */
    private fun prepareSmileLoyalityJson(): String {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("RequestBy", 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("TAG", "prepareLoadcartJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * It restarts whichever request its flag selects. Only the first true flag, in the order
     * convert, deals, history, details, runs, and if none is true nothing is sent. Toasts here use
     * the application context.
     */
    fun serviceCall(){
        if(convert_points_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
                ConvertPointsApi().execute()
            }
            else{
                if(LanguagePreferences(context).Language() == "En"){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if(deals_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
                DealsApi().execute()
            }
            else{
                if(LanguagePreferences(context).Language() == "En"){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if(loyality_history_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
                LoyalityHistoryApi().execute()
            }
            else{
                if(LanguagePreferences(context).Language() == "En"){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else if(smile_loyality_bool) {
            if(!NetworkUtil.getConnectivityStatusString(this).equals("Not connected to Internet",true)){
                SmileLoyalityApi().execute()
            }
            else{
                if(LanguagePreferences(context).Language() == "En"){
                    Toast.makeText(applicationContext, R.string.str_connection_error, Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(applicationContext, R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The refresh request sends a JSON object with no fields. The token itself travels as a
     * separate argument of the call.
     */
    private fun prepareRefreshTokenJson(): String {
        var jsonObject = JSONObject()
        Log.i("TAG", "prepareRefreshTokenJson: $jsonObject")
        return jsonObject.toString()
    }

    /**
     * Like the other tasks below, it does all its visible work in onPreExecute on the main thread.
     * The Retrofit call handles its own threading, and the callback is given this task so it can
     * reach customDialog.
     */
    inner class ConvertPointsApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // The body is built on the main thread before the background step, which only reads
            // inputStr.
            inputStr = prepareLoyalityPointsJson()

            var builder : androidx.appcompat.app.AlertDialog.Builder? = null
            // The builder is created only when context is set. If it is not, the non-null
            // assertion two lines down throws.
            if(this@SmileLoyalityActivity?.context != null)
                builder = androidx.appcompat.app.AlertDialog.Builder(this@SmileLoyalityActivity.context)

            // The progress layout is chosen by language, with "En" exact.
            val view = layoutInflater.inflate(if(LanguagePreferences(this@SmileLoyalityActivity.context).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
            builder?.setView(view)
            builder!!.setCancelable(false)
            customDialog = builder.create()

            // A BadTokenException, raised when the window can't show the dialog, is only logged.
            // The window setup below still runs.
            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog's current window attributes are copied first, so only width and height
            // change.
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            // The dialog takes 45% of the screen width in pixels, truncated. A 1080 px wide
            // display gives 486 px.
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        /**
         * enqueue returns at once and the response arrives later through the callback. The task's
         * result is always null and is never used for the outcome.
         */
        override fun doInBackground(vararg p0: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The body is sent as application/json. Both the client and the created call are
            // non-null asserted, so a null from either throws inside the background step.
            val call = apiService.getConvertPoints((inputStr)!!.toRequestBody("application/json".toMediaTypeOrNull()))!!
            call.enqueue(ConvertPointsCallback(this@SmileLoyalityActivity, this))
            return null
        }
    }

    /**
     * This task follows the points task step for step, but posts the deals body and hands the
     * outcome to DealsCallback.
     */
    inner class DealsApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareDealsJson()

            var builder : androidx.appcompat.app.AlertDialog.Builder? = null
            if(this@SmileLoyalityActivity?.context != null)
                builder = androidx.appcompat.app.AlertDialog.Builder(this@SmileLoyalityActivity.context)

            val view = layoutInflater.inflate(if(LanguagePreferences(this@SmileLoyalityActivity.context).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
            builder?.setView(view)
            builder!!.setCancelable(false)
            customDialog = builder.create()

            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        override fun doInBackground(vararg p0: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getdeals((inputStr)!!.toRequestBody("application/json".toMediaTypeOrNull()))!!
            call.enqueue(DealsCallback(this@SmileLoyalityActivity, this))
            return null
        }
    }

    /**
     * Unlike the other tasks, it shows its dialog only when loader is true, so repeated page loads
     * run without one.
     */
    inner class LoyalityHistoryApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareLoyalityHistoryJson()
            // loader is flipped before the dialog is built. Even if building it throws, later runs
            // skip the dialog.
            if(loader){
                loader = false

                var builder : androidx.appcompat.app.AlertDialog.Builder? = null
                if(this@SmileLoyalityActivity?.context != null)
                    builder = androidx.appcompat.app.AlertDialog.Builder(this@SmileLoyalityActivity.context)

                val view = layoutInflater.inflate(if(LanguagePreferences(this@SmileLoyalityActivity.context).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
                builder?.setView(view)
                builder!!.setCancelable(false)
                customDialog = builder.create()

                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window!!.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x
                layoutParams.width = (width * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            }
        }

        override fun doInBackground(vararg p0: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getLoyalityhistory((inputStr)!!.toRequestBody("application/json".toMediaTypeOrNull()))!!
            call.enqueue(LoyalityHistoryCallback(this@SmileLoyalityActivity, this))
            return null
        }
    }

    /**
     * This task sends the stored refresh token with an empty JSON body. Its outcome goes to
     * SmileLoyalityRefreshTokenCallback.
     */
    inner class RefreshTokenApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareRefreshTokenJson()
            // Any exception while building or sizing the dialog is swallowed, so dialog trouble
            // never stops the refresh request from being sent.
            try {
                var builder : androidx.appcompat.app.AlertDialog.Builder? = null
                if(this@SmileLoyalityActivity?.context != null)
                    builder = androidx.appcompat.app.AlertDialog.Builder(this@SmileLoyalityActivity.context)

                val view = layoutInflater.inflate(if(LanguagePreferences(this@SmileLoyalityActivity).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
                builder?.setView(view)
                builder!!.setCancelable(false)
                customDialog = builder.create()

                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }

                var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window = customDialog!!.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                layoutParams.copyFrom(customDialog!!.window!!.attributes)
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x
                layoutParams.width = (width * 0.45).toInt()
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            } catch (e: Exception) {
            }
        }

        override fun doInBackground(vararg p0: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            // The refresh token from preferences is non-null asserted, so a missing token throws
            // in the background step before any request is made.
            val call = apiService.getRefreshToken(
                (UserPreferences(this@SmileLoyalityActivity).refreshToken())!!,
                (inputStr)!!.toRequestBody("application/json".toMediaTypeOrNull())
            )!!
            call.enqueue(SmileLoyalityRefreshTokenCallback(this@SmileLoyalityActivity, this))
            return null
        }
    }

    /**
     * This task loads the loyalty details on create and on each coupon tab click, using the
     * single-field body from prepareSmileLoyalityJson.
     */
    inner class SmileLoyalityApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareSmileLoyalityJson()

            var builder : androidx.appcompat.app.AlertDialog.Builder? = null
            if(this@SmileLoyalityActivity?.context != null)
                builder = androidx.appcompat.app.AlertDialog.Builder(this@SmileLoyalityActivity.context)

            val view = layoutInflater.inflate(if(LanguagePreferences(this@SmileLoyalityActivity).Language() == "En") R.layout.progress_bar_alert else R.layout.progress_bar_alert_ar, null)
            builder?.setView(view)
            builder!!.setCancelable(false)
            customDialog = builder.create()

            try {
                customDialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.e("WindowManagerBad ", e.toString())
            }

            var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
            val window = customDialog!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.copyFrom(customDialog!!.window!!.attributes)
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            layoutParams.width = (width * 0.45).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
        }

        /**
         * It enqueues the details call and returns null at once. The response goes to
         * SmileLoyalityApiCallback along with this task.
         */
        override fun doInBackground(vararg p0: String?): String? {
            val apiService: APIInterface = ApiClient.getClient()!!.create(APIInterface::class.java)
            val call = apiService.getdrCafesmile((inputStr)!!.toRequestBody("application/json".toMediaTypeOrNull()))!!
            call.enqueue(SmileLoyalityApiCallback(this@SmileLoyalityActivity, this))
            return null
        }
    }
}
