/*
 * Builds the account and settings screen: it inflates an English or Arabic layout, binds its rows,
 * shows or hides them by login state, and sends each row to an activity, a web page, an external
 * app or a logout request. onCreateView binds everything and registers listeners once per view.
 * onResume repaints colors from the stored theme, replays a screen the user asked for before
 * signing in, and refreshes the cart badge in the bottom navigation. The companion flags carry
 * that pending request across the sign-in activity. Logout and account deletion use AsyncTask
 * subclasses that build a JSON body, show a progress dialog and enqueue a Retrofit call.
 */
package com.cs.bakeryco.Fragments

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cs.bakeryco.Activities.AddressActivity
import com.cs.bakeryco.Activities.CarDetailsActivity
import com.cs.bakeryco.Activities.ChangeLanguage
import com.cs.bakeryco.Activities.ChangePasswordActivity
import com.cs.bakeryco.Activities.ContactusActivity
import com.cs.bakeryco.Activities.DeleteAccountActivity
import com.cs.bakeryco.Activities.EditProfileActivity
import com.cs.bakeryco.Activities.InboxActivity
import com.cs.bakeryco.Activities.ManageCardActivity
import com.cs.bakeryco.Activities.OrderHistoryActivity
import com.cs.bakeryco.Activities.SignInActivity
import com.cs.bakeryco.Activities.SplashScreenActivity
import com.cs.bakeryco.Activities.ThemeColorActivity
import com.cs.bakeryco.Activities.WalletDashboardActivity
import com.cs.bakeryco.Activities.WebViewActivity
import com.cs.bakeryco.BasicApplication
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.Models.CountryList
import com.cs.bakeryco.Models.LogoutList
import com.cs.bakeryco.R
import com.cs.bakeryco.Rest.APIInterface
import com.cs.bakeryco.Rest.ApiClient
import com.cs.bakeryco.Utils.CountryCodePreferences
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Widgets.CircleImageView
import com.cs.bakeryco.Widgets.NetworkUtil
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each bound view is kept in a lateinit property assigned only in onCreateView. onResume and every
 * click listener depend on that having run first. Reading one of these properties before
 * onCreateView throws UninitializedPropertyAccessException.
 */
class SettingFragment : Fragment() {
    /**
     * This is the tree returned from onCreateView, and every findViewById below searches it. Both
     * the English and the Arabic layout must contain each id looked up here. A null result
     * assigned to one of these non-null Kotlin properties throws at the assignment.
     */
    lateinit var rootView: View
    lateinit var txt_settings: TextView
    // Declare views
    lateinit var user_name: TextView
    lateinit var user_mail: TextView
    lateinit var language_layout: LinearLayout
    lateinit var rate_app_layout: LinearLayout
    lateinit var share_app_layout: LinearLayout
    lateinit var contact_layout: LinearLayout
    lateinit var profile_layout: LinearLayout
    lateinit var img_facebook: ImageView
    lateinit var img_twitter: ImageView
    lateinit var img_four_square: ImageView
    lateinit var img_snapchat: ImageView
    lateinit var img_instagram: ImageView
    lateinit var terms_of_use: TextView
    lateinit var terms_of_sale: TextView
    lateinit var privacy_policy: TextView
    lateinit var sub_terms_condition: TextView
    lateinit var reward_tc: TextView
    lateinit var version: TextView
    lateinit var all_right_res: TextView
    lateinit var faq: TextView
    lateinit var about_us_layout: RelativeLayout
    lateinit var theme_layout: RelativeLayout
    lateinit var faq_layout: RelativeLayout
    lateinit var car_layout: RelativeLayout
    lateinit var inbox_layout: RelativeLayout
    lateinit var manual_loc_layout: RelativeLayout
    lateinit var location_layout: RelativeLayout
    lateinit var rating_layout: RelativeLayout
    lateinit var share_layout: RelativeLayout
    lateinit var call_layout: RelativeLayout
    lateinit var change_lang_layout: RelativeLayout
    lateinit var manag_address_layout: RelativeLayout
    lateinit var manag_cards_layout: RelativeLayout
    lateinit var new_room_layout: RelativeLayout
    lateinit var change_pass_layout: RelativeLayout
    lateinit var wallet_history_layout: RelativeLayout
    lateinit var logout_layout: RelativeLayout
    lateinit var delete_account_layout: RelativeLayout
    lateinit var my_order_layout: RelativeLayout
    lateinit var faq_icon: ImageView
    lateinit var inbox_icon: ImageView
    lateinit var my_order_icon: ImageView
    lateinit var wallet_history_icon: ImageView
    lateinit var about_us_icon: ImageView
    lateinit var theme_icon: ImageView
    lateinit var edit_icon: ImageView
    lateinit var car_details_icon: ImageView
    lateinit var manag_address_icon: ImageView
    lateinit var change_pass_icon: ImageView
    lateinit var manag_card_icon: ImageView
    lateinit var allow_location_icon: ImageView
    lateinit var delete_account_icon: ImageView
    lateinit var logout_icon: ImageView
    lateinit var profile_img: CircleImageView
    lateinit var mainlayout: LinearLayout
    lateinit var logout_txt: TextView
    lateinit var txt_header_language: TextView
    lateinit var txt_rate_app: TextView
    lateinit var txt_share: TextView
    lateinit var txt_contact: TextView
    lateinit var txt_language: TextView
    lateinit var txt_delete_account: TextView
    lateinit var txt_my_order: TextView
    lateinit var txt_change_pass: TextView
    lateinit var txt_manage_add: TextView
    lateinit var txt_manage_cards: TextView
    lateinit var txt_faq: TextView
    lateinit var txt_wallet: TextView
    lateinit var txt_about_us: TextView
    lateinit var txt_inbox: TextView
    lateinit var txt_logout: TextView
    lateinit var main_layout: RelativeLayout
    lateinit var title_bar: RelativeLayout
    lateinit var terms_view: View
    lateinit var privacy_terms_view: View
    lateinit var manual_loc_view: View
    lateinit var faq_view: View
    lateinit var txt_dr_cafe_coffee: TextView
    lateinit var header_name: TextView


    /**
     * These pending-navigation flags live in the companion, so they are shared by every instance
     * of the fragment and outlive a single view. A guarded row sets its flag just before opening
     * SignInActivity. onResume acts on the flags only when LanguagePreferences.SignIn() is true,
     * and otherwise resets all of them.
     */
    companion object{
        /**
         * The my-orders row sets this when the user is logged out. After a sign-in, onResume turns
         * it into an OrderHistoryActivity launch. It is checked first in that else-if chain.
         */
        var order_history = false
        /**
         * The profile row sets this when the user is logged out. onResume consumes it by opening
         * EditProfileActivity, unless order_history was also set, because that flag wins the
         * chain.
         */
        var profile_view = false
        /**
         * The change-password row sets this when the user is logged out. onResume consumes it by
         * opening ChangePasswordActivity through the host activity.
         */
        var change_view = false
        /**
         * The manage-address row sets this when the user is logged out. onResume consumes it by
         * opening AddressActivity.
         */
        var address_view = false
        /**
         * The manage-cards row sets this when the user is logged out. onResume consumes it by
         * opening ManageCardActivity.
         */
        var manag_card_view = false
        /**
         * The car details row sets this when the user is logged out. onResume checks it after
         * theme_color, so it is the second-to-last flag in the chain.
         */
        var car_details_view = false
        /**
         * The inbox row sets this when the user is logged out. It is the last flag onResume
         * checks, so any earlier flag that is also set takes precedence over it.
         */
        var inbox_view = false
        /**
         * The theme row sets this when the user is logged out. onResume consumes it by opening
         * ThemeColorActivity.
         */
        var theme_color = false
    }


    /**
     * Creates the whole screen in one pass: choose the layout, bind the views, apply
     * login-dependent visibility, fill the profile header, and register every click listener.
     * Colors are not touched here; onResume sets them, and it runs after this method whenever the
     * fragment becomes visible.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (LanguagePreferences(requireActivity()).Language().equals("En")) {
            // The English layout is used only when Language() equals "En" exactly; the comparison
            // is case-sensitive. Every other stored value falls through to the Arabic layout. Many
            // later branches repeat this same test to pick strings and URLs.
            rootView = inflater.inflate(R.layout.activity_more, container, false)

        } else {
            rootView = inflater.inflate(R.layout.activity_more_ar, container, false)

        }


        // Initialize views
        user_name = rootView.findViewById(R.id.user_name)
        // user_name and user_mail are looked up again further down with the same ids. Both lookups
        // resolve to the same views.
        user_mail = rootView.findViewById(R.id.user_mail)
        mainlayout = rootView.findViewById(R.id.mainlayout)
        language_layout = rootView.findViewById(R.id.language_layout)
        rate_app_layout = rootView.findViewById(R.id.rate_app_layout)
        share_app_layout = rootView.findViewById(R.id.share_app_layout)
        contact_layout = rootView.findViewById(R.id.contact_us_layout)
        txt_header_language = rootView.findViewById(R.id.txt_header_language)
        txt_rate_app = rootView.findViewById(R.id.txt_rate_app)
        txt_share = rootView.findViewById(R.id.txt_share_app)
        txt_contact = rootView.findViewById(R.id.txt_contact_us)
        txt_language = rootView.findViewById(R.id.txt_language)
        header_name = rootView.findViewById(R.id.header_name)
        txt_settings = rootView.findViewById(R.id.txt_settings)
        txt_dr_cafe_coffee = rootView.findViewById(R.id.txt_dr_cafe_coffee)
        about_us_layout = rootView.findViewById(R.id.about_us_layout)
        terms_of_use = rootView.findViewById(R.id.terms_of_use)
        terms_of_sale = rootView.findViewById(R.id.terms_of_sale)
        privacy_policy = rootView.findViewById(R.id.privacy_policy)
        sub_terms_condition = rootView.findViewById(R.id.subscription_terms_condition)
        faq = rootView.findViewById(R.id.faq)
        reward_tc = rootView.findViewById(R.id.reward_tc)
        version = rootView.findViewById(R.id.version)
        all_right_res = rootView.findViewById(R.id.all_rights_res)
        logout_txt = rootView.findViewById(R.id.logout_txt)
        user_name = rootView.findViewById(R.id.user_name)
        user_mail = rootView.findViewById(R.id.user_mail)
        txt_my_order = rootView.findViewById(R.id.txt_my_order)
        txt_change_pass = rootView.findViewById(R.id.txt_change_pass)
        txt_manage_add = rootView.findViewById(R.id.txt_manage_add)
        txt_manage_cards = rootView.findViewById(R.id.txt_manage_cards)
        txt_wallet = rootView.findViewById(R.id.txt_wallet)
        txt_inbox = rootView.findViewById(R.id.txt_inbox)
        txt_about_us = rootView.findViewById(R.id.txt_about_us)
        txt_faq = rootView.findViewById(R.id.txt_faq)
        txt_delete_account = rootView.findViewById(R.id.txt_delete_account)
        txt_logout = rootView.findViewById(R.id.txt_logout)

        car_layout = rootView.findViewById(R.id.car_details_layout)
        inbox_layout = rootView.findViewById(R.id.inbox_layout)
        manual_loc_layout = rootView.findViewById(R.id.manual_loc_layout)
        manag_address_layout = rootView.findViewById(R.id.manag_address_layout)
        manag_cards_layout = rootView.findViewById(R.id.manag_card_layout)
        wallet_history_layout = rootView.findViewById(R.id.wallet_history_layout)
        change_pass_layout = rootView.findViewById(R.id.change_pass_layout)
        location_layout = rootView.findViewById(R.id.location_layout)
        my_order_layout = rootView.findViewById(R.id.my_order_layout)
        profile_layout = rootView.findViewById(R.id.profile_layout)
        theme_layout = rootView.findViewById(R.id.theme_layout)
        about_us_layout = rootView.findViewById(R.id.about_us_layout)
        faq_layout = rootView.findViewById(R.id.faq_layout)
        new_room_layout = rootView.findViewById(R.id.new_room_layout)
        delete_account_layout = rootView.findViewById(R.id.delete_account_layout)
        logout_layout = rootView.findViewById(R.id.logout_layout)
        rating_layout = rootView.findViewById(R.id.rating_layout)
        share_layout = rootView.findViewById(R.id.share_layout)
        call_layout = rootView.findViewById(R.id.call_layout)
        change_lang_layout = rootView.findViewById(R.id.change_lang_layout)
        img_facebook = rootView.findViewById(R.id.img_facebook)
        img_twitter = rootView.findViewById(R.id.img_twitter)
        img_four_square = rootView.findViewById(R.id.img_four_square)
        img_snapchat = rootView.findViewById(R.id.img_snapchat)
        img_instagram = rootView.findViewById(R.id.img_instagram)

        edit_icon = rootView.findViewById(R.id.edit_icon)
        profile_img = rootView.findViewById(R.id.profile_img)
        my_order_icon = rootView.findViewById(R.id.my_order_icon)
        change_pass_icon = rootView.findViewById(R.id.change_pass_icon)
        manag_address_icon = rootView.findViewById(R.id.manag_address_icon)
        wallet_history_icon = rootView.findViewById(R.id.wallet_history_icon)
        theme_icon = rootView.findViewById(R.id.theme_icon)
        about_us_icon = rootView.findViewById(R.id.about_us_icon)
        faq_icon = rootView.findViewById(R.id.faq_icon)
        delete_account_icon = rootView.findViewById(R.id.delete_account_icon)
        inbox_icon = rootView.findViewById(R.id.inbox_icon)
        car_details_icon = rootView.findViewById(R.id.car_details_icon)
        allow_location_icon = rootView.findViewById(R.id.allow_location_icon)
        manag_card_icon = rootView.findViewById(R.id.manag_card_icon)
        logout_icon = rootView.findViewById(R.id.logout_icon)
        main_layout = rootView.findViewById(R.id.main_layout)
        title_bar = rootView.findViewById(R.id.title_bar)
        terms_view = rootView.findViewById(R.id.terms_view)
        privacy_terms_view = rootView.findViewById(R.id.privacy_terms_view)
        manual_loc_view = rootView.findViewById(R.id.manual_loc_view)
        faq_view = rootView.findViewById(R.id.faq_view)

        // Login state decides which rows exist. Rows that need an account are shown only when the
        // user is logged in. The car details row and the faq divider stay hidden in both branches.
        // logout_txt swaps with the name and phone lines, so exactly one of the two is visible.
        if (UserPreferences(requireActivity()).checkLoginStatus()) {
            mainlayout.visibility = View.VISIBLE
            my_order_layout.visibility = View.VISIBLE
            change_pass_layout.visibility = View.VISIBLE
            manag_address_layout.visibility = View.VISIBLE

            car_layout.visibility = View.GONE
            manag_cards_layout.visibility = View.VISIBLE
            wallet_history_layout.visibility = View.VISIBLE
            inbox_layout.visibility = View.VISIBLE
            logout_layout.visibility = View.VISIBLE
            delete_account_layout.visibility = View.VISIBLE
            faq_view.visibility = View.GONE

            edit_icon.visibility = View.VISIBLE
            logout_txt.visibility = View.GONE
            user_name.visibility = View.VISIBLE
            user_mail.visibility = View.VISIBLE
            // This check is logged and then used for the theme row. onResume checks the same
            // Constants.isThemeAvailable() to decide which of about_us, faq, delete_account and
            // logout get the translucent tint. The two places must stay in agreement.
            Log.i("TAG", "isThemeAvailable: "+ Constants.isThemeAvailable())
            if(Constants.isThemeAvailable()) {
                theme_layout.visibility = View.VISIBLE
            }else{

                theme_layout.visibility = View.GONE
            }
        } else {
            // When logged out, every account-bound row is hidden, including the theme row,
            // whatever isThemeAvailable returns. These rows still keep their click listeners, and
            // each one sends the user to sign in if it is reached.
            mainlayout.visibility = View.GONE
            my_order_layout.visibility = View.GONE
            change_pass_layout.visibility = View.GONE
            manag_address_layout.visibility = View.GONE
            car_layout.visibility = View.GONE
            manag_cards_layout.visibility = View.GONE
            wallet_history_layout.visibility = View.GONE
            inbox_layout.visibility = View.GONE
            theme_layout.visibility = View.GONE
            logout_layout.visibility = View.GONE
            delete_account_layout.visibility = View.GONE
            faq_view.visibility = View.GONE
            edit_icon.visibility = View.GONE
            logout_txt.visibility = View.VISIBLE
            user_name.visibility = View.GONE
            user_mail.visibility = View.GONE
        }

        // The manual location row is hidden whatever the login state. onResume still paints its
        // background.
        manual_loc_layout.visibility = View.GONE

        // These texts are filled even when logged out, although the views are then GONE. They come
        // from UserPreferences at creation time and are not refreshed in onResume.
        user_name.text = UserPreferences(requireActivity()).Name()
        // The line is built as a plus sign, the country code, a space and the mobile number. For
        // example, a country code of "12" and a mobile number of "3456" give "+12 3456".
        user_mail.text = "+" + UserPreferences(requireActivity()).CountryCode() + " " + UserPreferences(
            requireActivity()
        ).MobileNo()

        // menu_setting is the placeholder, shown in profile_img while the image loads.
        val options = RequestOptions()
        options.placeholder(R.drawable.menu_setting)
        // The image URL is the fixed Constants.PROFILE_IMAGE_URL prefix followed by the stored
        // image name. The same concatenation is logged just below so the requested address can be
        // checked.
        Glide.with(requireActivity()).load(
            Constants.PROFILE_IMAGE_URL + UserPreferences(
                requireActivity()
            ).profileImage()
        ).apply(
            options
        ).into(profile_img)
        Log.d(
            "TAG",
            "profile_img: " + Constants.PROFILE_IMAGE_URL + UserPreferences(requireActivity()).profileImage()
        )

        // This is the guarded-row pattern shared with inbox, theme, profile, my orders, addresses,
        // cards and password. A logged-in user opens the screen directly, with the
        // setting_fragment extra set to true. A logged-out user first has the matching companion
        // flag set and is then sent to SignInActivity, and onResume finishes the trip.
        car_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), CarDetailsActivity::class.java)
                intent.putExtra("setting_fragment", true)
                startActivity(intent)
            } else {
                car_details_view = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // Inbox row; it follows the guarded pattern with the inbox_view flag.
        inbox_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), InboxActivity::class.java)
                intent.putExtra("setting_fragment", true)
                startActivity(intent)
            } else {
                inbox_view = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // Theme row; it follows the guarded pattern with the theme_color flag.
        theme_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), ThemeColorActivity::class.java)
                intent.putExtra("setting_fragment", true)
                startActivity(intent)
            } else {
                theme_color = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }


        // The wallet row has no login check and no pending flag. It passes its marker under the
        // key "settings", not "setting_fragment", so WalletDashboardActivity reads a different
        // extra from the other screens.
        wallet_history_layout.setOnClickListener {
            val intent = Intent(requireActivity(), WalletDashboardActivity::class.java)
            intent.putExtra("settings", true)
            startActivity(intent)
        }

        // Profile row; it follows the guarded pattern with the profile_view flag.
        profile_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), EditProfileActivity::class.java)
                intent.putExtra("setting_fragment", true)
                startActivity(intent)
            } else {
                profile_view = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }
        // My-orders row; it follows the guarded pattern with the order_history flag. The login
        // check here is given activity instead of requireActivity().
        my_order_layout.setOnClickListener {
            if (UserPreferences(activity).checkLoginStatus()) {
                val intent = Intent(requireActivity(), OrderHistoryActivity::class.java)
                intent.putExtra("setting_fragment", true)
                startActivity(intent)
            } else {
                order_history = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // Opens this package's store listing through the market URI scheme, which a store app on
        // the device has to handle.
        rate_app_layout.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cs.bakeryco"))
            startActivity(intent)
        }

        // The share intent is not built when the row is tapped. It is posted to a Handler created
        // on the main thread and runs 200 ms later. requireActivity() is then evaluated at that
        // later moment, so the fragment must still be attached when the delayed block runs.
        share_app_layout.setOnClickListener {

            Handler().postDelayed({
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                // The promotional text is chosen by the same exact "En" test. Each language gets
                // its own fixed message, which ends in the same download link.
                if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                    sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "MAPLE CRUMB has launched a new mobile ordering application in the bakery and cakes industry, allowing you to order your favorite pastries and cakes. \n \n Download the app at http://onelink.to/maplecrumb"
                    )
                } else {
                    sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "ميبل كرمب تقدم لكم تجربة جديدة في عالم المخبوزات والحلويات مع تطبيق الطلبات الجديد. استمتعوا بطلب أشهى المخبوزات والكيكات بكل سهولة عبر التطبيق. حملوا التطبيق الآن وعيشوا تجربة طعم لا يُنسى \n \n http://onelink.to/maplecrumb"
                    )
                }
                // The subject is the same fixed English text in both languages. Only EXTRA_TEXT
                // changes with the language.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out Maple Crumb App !")
                // createChooser makes the system show its app picker every time, instead of
                // reusing a default share target.
                startActivity(Intent.createChooser(sharingIntent, "Share"))

            }, 200)
        }

        // The contact screen opens with no login check and carries the setting_fragment extra.
        contact_layout.setOnClickListener {
            val intent = Intent(requireActivity(), ContactusActivity::class.java)
            intent.putExtra("setting_fragment", true)
            startActivity(intent)
        }


        // Set onClick listeners for buttons
        language_layout.setOnClickListener {
            // ChangeLanguage opens without extras. Any language it stores takes effect in this
            // fragment only when the view is recreated, because the layout and strings are chosen
            // in onCreateView.
            startActivity(Intent(requireActivity(), ChangeLanguage::class.java))
        }


        // The Facebook button has three outcomes. getPackageInfo throws NameNotFoundException when
        // the app is not installed. The catch is broad, so a failure from startActivity inside the
        // try also ends up opening the web page in a browser.
        img_facebook.setOnClickListener {
            try {
                val versionCode = requireActivity().packageManager.getPackageInfo(
                    "com.facebook.katana", 0
                ).versionCode
                // The installed app's versionCode is compared with a fixed threshold. At or above
                // it, the page is opened through the facewebmodal deep link; below it, through the
                // page deep link.
                if (versionCode >= 3002850) { //newer versions of fb app
                    val uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/maplecrumbksa")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } else { //older versions of fb app
                    val uri = Uri.parse("fb://page/maplecrumbksa")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            } catch (e: Exception) {
                //fb is not installed. Open the browser
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/maplecrumbksa")
                    )
                )
            }
        }


        // The package lookup only decides whether the in-app path is taken. Both branches build
        // the same web URL, and the installed-app branch also adds FLAG_ACTIVITY_NEW_TASK.
        img_twitter.setOnClickListener {
            var intent: Intent? = null
            try {
                // check if the app is installed or not
                requireActivity().packageManager.getPackageInfo("com.twitter.android", 0)
                //we found the app, now to show the user profile page
                intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://x.com/maplecrumbksa/"));
                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            } catch (e: Exception) {
                //twitter app isn't found, use a web url
                intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://x.com/maplecrumbksa/")
                )
            }
            // This launches through the host activity. intent is non-null here because both the
            // try path and the catch path assign it.
            requireActivity().startActivity(intent)
        }

        img_four_square.setOnClickListener {

        }

        // setPackage limits the intent to the Snapchat app. If that app is missing, startActivity
        // throws ActivityNotFoundException, and the catch repeats the same URL without a package
        // so any browser can open it.
        img_snapchat.setOnClickListener {

            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.snapchat.com/add/maplecrumb.ksa")
                )
                intent.setPackage("com.snapchat.android")
                startActivity(intent)
            } catch (ex: Exception) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.snapchat.com/add/maplecrumb.ksa")
                    )
                )
            }
        }

        // This is the same package-restricted pattern as Snapchat, with the Instagram app package.
        // Only ActivityNotFoundException is caught here, so any other launch failure propagates.
        img_instagram.setOnClickListener {
            val uri = Uri.parse("https://www.instagram.com/maplecrumbksa")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.instagram.android")
            try {
                requireActivity().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                requireActivity().startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/maplecrumbksa")
                    )
                )
            }
        }

        // About-us opens WebViewActivity with three extras: str_header for the title, str_url for
        // the page, and setting_fragment. Unlike the rows below, the title is read from the
        // fragment's own resources rather than from the BasicApplication context.
        about_us_layout.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            if (LanguagePreferences(activity).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    requireActivity().resources!!.getString(R.string.about_us)
                )
                intent.putExtra("str_url", Constants.aboutUs)
            } else {
                intent.putExtra("str_header", resources!!.getString(R.string.about_us_ar))
                intent.putExtra("str_url", Constants.aboutUs_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }

        // Terms of use, and each web row after it, follow one recipe. The title comes from the
        // BasicApplication context's resources, using the _ar string when the language is not
        // "En". The URL comes from the matching Constants pair. The same three extras are then
        // passed to WebViewActivity.
        terms_of_use.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.terms_of_use)
                )
                intent.putExtra("str_url", Constants.terms_of_use)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.terms_of_use_ar)
                )
                intent.putExtra("str_url", Constants.terms_of_use_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }

        // Terms of sale, using the terms_of_sale string and URL pair.
        terms_of_sale.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.terms_of_sale)
                )
                intent.putExtra("str_url", Constants.terms_of_sale)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.terms_of_sale_ar)
                )
                intent.putExtra("str_url", Constants.terms_of_sale_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }

        // Privacy policy, using the privacy_policy string and URL pair.
        privacy_policy.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.privacy_policy)
                )
                intent.putExtra("str_url", Constants.privacy_policy)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.privacy_policy_ar)
                )
                intent.putExtra("str_url", Constants.privacy_policy_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }

        // Subscription terms, using the sub_terms_condition URL pair.
        sub_terms_condition.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.sub_terms_and_condition)
                )
                intent.putExtra("str_url", Constants.sub_terms_condition)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.sub_terms_and_condition_ar)
                )
                intent.putExtra("str_url", Constants.sub_terms_condition_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }

        // Reward terms, using the reward_terms_condition URL pair.
        reward_tc.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.reward_terms_and_condition)
                )
                intent.putExtra("str_url", Constants.reward_terms_condition)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.reward_terms_and_condition_ar)
                )
                intent.putExtra("str_url", Constants.reward_terms_condition_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }

        // If the package lookup fails with NameNotFoundException, this stays empty. The label then
        // ends in a single trailing space with no version after it.
        var versionNamess = ""
        try {
            versionNamess = requireActivity().packageManager.getPackageInfo(requireActivity().getPackageName(), 0).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (LanguagePreferences(requireActivity()).Language().equals("En")) {

            version.text = requireActivity().resources.getString(R.string.version) + " " + versionNamess
        } else {

            version.text = requireActivity().resources.getString(R.string.version_ar) + " " + versionNamess
        }


        // The first format parses the stored date-time in full. The second format writes back only
        // the four-digit year. Locale.US keeps the digits Western in both directions, whatever the
        // device locale is.
        val simpleDateFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val formatter: SimpleDateFormat = SimpleDateFormat("yyyy", Locale.US)

        var date: Date?
        try {
            // parse(String) reads from the start of the text and ignores trailing characters, so a
            // stored value with fractional seconds still parses. A value that cannot be parsed
            // throws, and the catch switches to the device clock.
            date = simpleDateFormat.parse(LanguagePreferences(requireActivity()).CurrentDateTime())
        } catch (e: Exception) {
            e.printStackTrace()
            val calendar = Calendar.getInstance()
            calendar.time
            // The fallback formats the current time and parses it back. The result is the current
            // moment truncated to whole seconds, so only its year affects the output.
            date = simpleDateFormat.parse(simpleDateFormat.format(calendar.time))
        }
        val output: String = formatter.format(date)

        if (LanguagePreferences(requireActivity()).Language().equals("En")) {
            all_right_res.text =
                "©$output " + requireActivity().resources.getString(R.string.dr_cafe_coffee_all_rights_reserved)
        } else {
            all_right_res.text =
                "©$output " + requireActivity().resources.getString(R.string.dr_cafe_coffee_all_rights_reserved_ar)
        }


        // The faq row and the faq text link below open the same page with the same header and
        // extras.
        faq_layout.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.faq)
                )
                intent.putExtra("str_url", Constants.app_faq)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.faq_ar)
                )
                intent.putExtra("str_url", Constants.app_faq_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }
        faq.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.faq)
                )
                intent.putExtra("str_url", Constants.app_faq)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.faq_ar)
                )
                intent.putExtra("str_url", Constants.app_faq_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }


        // The news room row uses the news_room string and URL pair.
        new_room_layout.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            if (LanguagePreferences(requireActivity()).Language().equals("En")) {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.news_room)
                )
                intent.putExtra("str_url", Constants.news_room)
            } else {
                intent.putExtra(
                    "str_header",
                    BasicApplication.getContext()!!.resources!!.getString(R.string.news_room_ar)
                )
                intent.putExtra("str_url", Constants.news_room_ar)
            }
            intent.putExtra("setting_fragment", true)
            requireActivity().startActivity(intent)
        }

        // Manage addresses follows the guarded pattern with the address_view flag, but starts the
        // screen through the host activity.
        manag_address_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), AddressActivity::class.java)
                intent.putExtra("setting_fragment", true)
                requireActivity().startActivity(intent)
            } else {
                address_view = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // Manage cards follows the guarded pattern with the manag_card_view flag.
        manag_cards_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), ManageCardActivity::class.java)
                intent.putExtra("setting_fragment", true)
                requireActivity().startActivity(intent)
            } else {
                manag_card_view = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }
        // Change password follows the guarded pattern with the change_view flag.
        change_pass_layout.setOnClickListener {
            if (UserPreferences(requireActivity()).checkLoginStatus()) {
                val intent = Intent(requireActivity(), ChangePasswordActivity::class.java)
                intent.putExtra("setting_fragment", true)
                requireActivity().startActivity(intent)
            } else {
                change_view = true
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

        // Logout is confirmed in a custom dialog built from an English or Arabic layout. It is not
        // cancelable, so only its two buttons close it. The window is resized after show(),
        // because it has to exist first.
        logout_layout.setOnClickListener {
            val builder = AlertDialog.Builder(requireActivity())
            val inflater = layoutInflater
            val layout = if (LanguagePreferences(context).Language().equals("En"))
                R.layout.alert_dialog
            else
                R.layout.alert_dialog_arabic
            val dialogLayout = inflater.inflate(layout, null)
            builder.setView(dialogLayout)
            builder.setCancelable(false)
            val titleTextView = dialogLayout.findViewById<TextView>(R.id.title)
            val descTextView = dialogLayout.findViewById<TextView>(R.id.desc)
            val posBtn = dialogLayout.findViewById<TextView>(R.id.pos_btn)
            val ngtBtn = dialogLayout.findViewById<TextView>(R.id.ngt_btn)
            val view = dialogLayout.findViewById<View>(R.id.vert_line)

            if (LanguagePreferences(context).Language().equals("En", ignoreCase = true)) {
                // The title and message here use a case-insensitive language test, while the
                // layout choice above is case-sensitive.
                titleTextView.text = resources.getString(R.string.app_name)
                descTextView.text = "Do you want to logout from this account?"

            } else {
                titleTextView.text = resources.getString(R.string.app_name_ar)
                descTextView.text = "هل انت متأكد من تسجيل الخروج؟"
            }

            val dialog: AlertDialog = builder.create()
            dialog.show()

            posBtn.setOnClickListener {

                // The connection check compares the text from NetworkUtil with a fixed phrase.
                // Anything other than "Not connected to Internet", ignoring case, counts as online
                // and starts LogoutApi. Otherwise a localized connection-error toast is shown and
                // nothing is sent.
                if (!NetworkUtil.getConnectivityStatusString(requireActivity())
                        .equals("Not connected to Internet", ignoreCase = true)
                ) {
                    val loginTask = LogoutApi()
                    loginTask.execute()
                } else {


                    if (LanguagePreferences(
                            requireActivity()
                        ).Language().equals("En")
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


                // The confirmation dialog is dismissed on both paths. When online, LogoutApi's
                // onPreExecute has already shown its own progress dialog.
                dialog.dismiss()
            }
            ngtBtn.setOnClickListener {
                dialog.dismiss()
            }
            // The existing window attributes are copied first so that only width and height
            // change. The width is 85% of the display width; on a display 1000 px wide that gives
            // (1000 * 0.85).toInt() = 850 px. The transparent background lets the custom layout
            // supply its own shape.
            val params = WindowManager.LayoutParams()
            val window: Window = dialog.getWindow()!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.copyFrom(window.attributes)
            val display: Display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            params.width = (width * 0.85).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
        // Delete account opens DeleteAccountActivity directly, with no login check. The row itself
        // is hidden when logged out.
        delete_account_layout.setOnClickListener {
            startActivity(Intent(requireActivity(), DeleteAccountActivity::class.java))
        }

        // Returning rootView hands Android the chosen layout. All later code reaches views through
        // the properties bound above.
        return rootView
    }


    private fun canAccessLocation(): Boolean {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    /**
     * Compares the app's current grant for perm with PERMISSION_GRANTED. It only reads the state
     * and never asks the user.
     */
    private fun hasPermission(perm: String): Boolean {
        return (ActivityCompat.checkSelfPermission(requireActivity(), perm) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Runs each time the fragment becomes visible. Three separate try blocks repaint the theme,
     * replay a pending post-sign-in navigation, and refresh the bottom navigation badge. Each
     * catch is empty, so a failure stops only the rest of its own block, silently.
     */
    override fun onResume() {
        super.onResume()

        try {
            // checkThemeColor() decides between the user's stored colors and the fixed default
            // palette below. A null result throws at !!, and the catch then skips all color work,
            // leaving whatever the layout XML set.
            if (UserPreferences(requireActivity()).checkThemeColor()!!) {
                // Color.parseColor accepts only "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException otherwise. One malformed stored color therefore aborts
                // the remaining repainting in this block.
                main_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity()).backgroundColor()))
                header_name.setTextColor(Color.parseColor(UserPreferences(requireActivity()).textColor()))

                // The edit icon is tinted with textColor, like the header. The row icons below are
                // tinted with foregroundColor.
                edit_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.profile_edit_icon, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).textColor()
                        )
                    )
                )
                my_order_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.myorders, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )

                )
                change_pass_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.changepassword, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                manag_address_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.manageaddress, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                manag_card_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.managecards_icon, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                wallet_history_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.more_wallet, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                inbox_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.inbox_more, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                theme_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.profile_theme, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                about_us_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.appicon_en, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                faq_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.faq_icon, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                delete_account_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.more_delete_account, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )
                logout_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.more_log_out, Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                )


                // Each round button's background is cast to GradientDrawable and filled with the
                // opaque foreground color. If a layout gives one of these views a different
                // drawable type, the cast throws and the repainting stops at that point.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = rating_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = share_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = call_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = change_lang_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            UserPreferences(
                                requireActivity()
                            ).foregroundColor()
                        )
                    )
                }

                // Foreground color without its "#", used with a 0x60 alpha prefix
                val list = UserPreferences(requireActivity()).foregroundColor()!!.split("#")

                // The tinted rows take the foreground hex digits with "#60" placed in front. For
                // example, a stored "#1A2B3C" splits on "#" into "" and "1A2B3C", and gives
                // "#601A2B3C", an ARGB color at alpha 0x60 (96 of 255). A stored value without "#"
                // has no list[1], so the indexing throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = change_pass_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + list[1]
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = car_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + list[1]
                        )
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = manag_cards_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + list[1]
                        )
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = manual_loc_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + list[1]
                        )
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = inbox_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + list[1]
                        )
                    )
                }

                // This test matches the theme row's visibility in onCreateView. When the theme row
                // is present, about_us and delete_account are tinted and faq and logout are white.
                // Otherwise the pairs swap, so about_us and delete_account are white and faq and
                // logout are tinted.
                if (Constants.isThemeAvailable()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = about_us_layout.background as GradientDrawable
                        shape.setColor(
                            Color.parseColor(
                                "#60" + list[1]
                            )
                        )
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = faq_layout.background as GradientDrawable
                        shape.setColor(Color.parseColor("#FFFFFF"))
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = delete_account_layout.background as GradientDrawable
                        shape.setColor(
                            Color.parseColor(
                                "#60" + list[1]
                            )
                        )
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = logout_layout.background as GradientDrawable
                        shape.setColor(Color.parseColor("#FFFFFF"))
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = about_us_layout.background as GradientDrawable
                        shape.setColor(Color.parseColor("#FFFFFF"))
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = faq_layout.background as GradientDrawable
                        shape.setColor(
                            Color.parseColor(
                                "#60" + list[1]
                            )
                        )
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = delete_account_layout.background as GradientDrawable
                        shape.setColor(Color.parseColor("#FFFFFF"))
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = logout_layout.background as GradientDrawable
                        shape.setColor(
                            Color.parseColor(
                                "#60" + list[1]
                            )
                        )
                    }
                }

            } else {

                // The default palette uses R.color.backgroundColor and white for the header, and
                // the fixed hex "#6B796C" for icons and buttons. Tinted rows get the same "#60"
                // alpha prefix applied to that literal.
                main_layout.setBackgroundColor(
                    resources.getColor(
                        R.color.backgroundColor
                    )
                )
                header_name.setTextColor(resources.getColor(R.color.white))

                edit_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.profile_edit_icon, Color.parseColor(
                            "#FFFFFF"
                        )
                    )
                )
                my_order_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.myorders, Color.parseColor(
                            "#6B796C"
                        )
                    )

                )
                change_pass_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.changepassword, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                manag_address_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.manageaddress, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                manag_card_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.managecards_icon, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                wallet_history_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.more_wallet, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                inbox_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.inbox_more, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                theme_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.profile_theme, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                about_us_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.appicon_en, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                faq_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.faq_icon, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                delete_account_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.more_delete_account, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )
                logout_icon.setImageDrawable(
                    Constants.changeDrawableColor(
                        requireActivity(), R.drawable.more_log_out, Color.parseColor(
                            "#6B796C"
                        )
                    )
                )


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = rating_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#6B796C"
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = share_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#6B796C"
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = call_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#6B796C"
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = change_lang_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#6B796C"
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = change_pass_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + "6B796C"
                        )
                    )
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = car_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + "6B796C"
                        )
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = manag_cards_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + "6B796C"
                        )
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = manual_loc_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + "6B796C"
                        )
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    val shape = inbox_layout.background as GradientDrawable
                    shape.setColor(
                        Color.parseColor(
                            "#60" + "6B796C"
                        )
                    )
                }
                // Unlike the stored-theme branch, this one sets only the two tinted rows of each
                // pair and never writes white. The other two rows keep the color their drawable
                // already has.
                if (Constants.isThemeAvailable()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = about_us_layout.background as GradientDrawable
                        shape.setColor(
                            Color.parseColor(
                                "#60" + "6B796C"
                            )
                        )
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = delete_account_layout.background as GradientDrawable
                        shape.setColor(
                            Color.parseColor(
                                "#60" + "6B796C"
                            )
                        )
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = faq_layout.background as GradientDrawable
                        shape.setColor(
                            Color.parseColor(
                                "#60" + "6B796C"
                            )
                        )
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        val shape = logout_layout.background as GradientDrawable
                        shape.setColor(
                            Color.parseColor(
                                "#60" + "6B796C"
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {

        }

        // This replays the screen a user asked for before signing in. SignIn() is read and
        // immediately set back to false, so the replay happens at most once per sign-in. A null
        // from SignIn() throws at !!, and the catch then leaves every flag untouched.
        try {
            if (LanguagePreferences(requireActivity()).SignIn()!!) {
                LanguagePreferences(requireActivity()).SignIn(false)
                // The flags are tested in a fixed order and only the first one set is consumed.
                // Any later flag stays true until a resume that finds SignIn() false resets it.
                // Each launch also re-checks the login status, so a sign-in that did not succeed
                // clears the flag without opening anything.
                if (order_history) {
                    order_history = false;
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent = Intent(requireActivity(), OrderHistoryActivity::class.java)
                        intent.putExtra("setting_fragment", true)
                        startActivity(intent)

                    }
                } else if (profile_view) {
                    profile_view = false;
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent = Intent(requireActivity(), EditProfileActivity::class.java)
                        intent.putExtra("setting_fragment", true)
                        startActivity(intent)

                    }
                } else if (change_view) {
                    change_view = false;
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent = Intent(requireActivity(), ChangePasswordActivity::class.java)
                        intent.putExtra("setting_fragment", true)
                        requireActivity().startActivity(intent)

                    }
                } else if (address_view) {
                    address_view = false;
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent = Intent(requireActivity(), AddressActivity::class.java)
                        intent.putExtra("setting_fragment", true)
                        requireActivity().startActivity(intent)

                    }
                } else if (manag_card_view) {
                    manag_card_view = false;
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent = Intent(requireActivity(), ManageCardActivity::class.java)
                        intent.putExtra("setting_fragment", true)
                        requireActivity().startActivity(intent)

                    }
                } else if (theme_color) {
                    theme_color = false;
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent = Intent(requireActivity(), ThemeColorActivity::class.java)
                        intent.putExtra("setting_fragment", true)
                        startActivity(intent)

                    }
                } else if (car_details_view) {
                    car_details_view = false;
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent = Intent(requireActivity(), CarDetailsActivity::class.java)
                        intent.putExtra("setting_fragment", true)
                        startActivity(intent)

                    }
                } else if (inbox_view) {
                    inbox_view = false;
                    if (UserPreferences(requireActivity()).checkLoginStatus()) {
                        val intent = Intent(requireActivity(), InboxActivity::class.java)
                        intent.putExtra("setting_fragment", true)
                        startActivity(intent)

                    }
                }
            } else {
                // No completed sign-in was recorded, so every pending request is dropped.
                // Otherwise a tap from long ago could open a screen after some unrelated later
                // sign-in.
                order_history = false;

                profile_view = false;

                change_view = false;

                address_view = false;

                manag_card_view = false;

                car_details_view = false;
                inbox_view = false;

                theme_color = false;
            }
        } catch (e: Exception) {

        }
        try {
            // MainActivity.navigation is a static reference to the host's bottom navigation. If it
            // is null, !! throws and the catch leaves the menu as it was.
            val navMenu: Menu = MainActivity.navigation!!.menu
            // A nonzero Totalcount turns the tab into a cart tab with a badge. Zero turns it back
            // into the order tab and removes the badge.
            if (LanguagePreferences(context).Totalcount() != 0) {

                val item: MenuItem = navMenu.getItem(1)

                val langugeCode = LanguagePreferences(context).Language().equals("En", false)
                val item1: MenuItem
                // The tab index depends on language: item 1 in English, item 2 otherwise. The
                // Arabic menu must therefore keep that tab at index 2.
                if(langugeCode){
                    item1 = navMenu.getItem(1)
                    item1.setTitle(resources.getString(R.string.cart))
                } else{
                    item1 = navMenu.getItem(2)
                    item1.setTitle(resources.getString(R.string.cart_ar))
                }

                item1.setIcon(R.drawable.menu_bottom_cart)

                // cart badge
                val badge =
                    MainActivity.navigation!!.getOrCreateBadge(item1.itemId)
                // The badge shows the stored total count on a yellow background. getOrCreateBadge
                // reuses an existing badge for this item id, so repeated resumes update one badge
                // instead of stacking new ones.
                badge.isVisible = true
                badge.number = LanguagePreferences(context).Totalcount()!!
                badge.backgroundColor =
                    resources.getColor(R.color.yellow)

            } else {

                val item: MenuItem = navMenu.getItem(1)
                val item1: MenuItem
                if (LanguagePreferences(context).Language().equals("En")) {
                    item1 = navMenu.getItem(1)
                    item1.setTitle(resources.getString(R.string.order))
                } else {
                    item1 = navMenu.getItem(2)
                    item1.setTitle(resources.getString(R.string.order_ar))
                }
                item1.setIcon(R.drawable.menu_bottom_order)
                // removeBadge is keyed by the same item id that getOrCreateBadge used, so it
                // removes exactly the badge created in the other branch.
                MainActivity.navigation!!.removeBadge(item1.itemId)
            }
        } catch (e: Exception) {

        }
    }


    /**
     * Builds the logout request body: the push token from SplashScreenActivity.regId and a fixed
     * RequestBy value of 2. A JSONException is only printed, and whatever was already added is
     * still returned.
     */
    private fun prepareLogoutJson(): String {
        val requestJson = JSONObject()
        try {
            // With org.json, putting a null value removes the key, so a missing token leaves
            // DeviceToken out of the body entirely.
            requestJson.put("DeviceToken", SplashScreenActivity.regId)
            requestJson.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "preparelogoutJson: $requestJson")
        return requestJson.toString()
    }

    /**
     * Builds the account-deletion body from device, app and time zone details. DeviceInfo is
     * stored as a string holding serialized JSON, not as a nested object, so the server receives
     * it escaped inside the outer object.
     */
    private fun prepareDeleteAccountJson(): String {
        val requestJson = JSONObject()
        try {


            val strOSVersion: String = Build.VERSION.RELEASE
            val strSDKVersion = Build.VERSION.SDK_INT
            // The model text is the manufacturer, the model, the release, and the name of the
            // VERSION_CODES field at index SDK_INT. This relies on the order and count of that
            // class's reflected fields. An index past the end throws
            // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
            val strModelName =
                Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
            var pInfo: PackageInfo? = null
            // The version name below needs this lookup to succeed. A null here makes the following
            // !! throw NullPointerException, which escapes the method.
            pInfo = try {
                requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            val version = pInfo!!.versionName!!


            // getDisplayName(false, SHORT) gives the short standard-time name, whatever the
            // daylight saving state, and id gives the region identifier used alongside it.
            val tz: TimeZone = TimeZone.getDefault()
            val strTimeZone = tz.getDisplayName(false, TimeZone.SHORT)
            val strTimeZoneRegion = tz.id


            // Create JSONObject for device information
            val deviceInfoJson = JSONObject()
            deviceInfoJson.put("devicetoken", SplashScreenActivity.regId)
            deviceInfoJson.put("applang", LanguagePreferences(requireActivity()).Language())
            deviceInfoJson.put("OSversion", "Android($strOSVersion)")
            deviceInfoJson.put("SDKversion", strSDKVersion)
            deviceInfoJson.put("Modelname", strModelName)
            deviceInfoJson.put("deivcelanguage", Locale.getDefault().displayLanguage)
            deviceInfoJson.put("AppVersion", "Android($version)")
            deviceInfoJson.put("TimeZone", strTimeZone)
            deviceInfoJson.put("TimeZoneRegion", strTimeZoneRegion)


            val deviceInfroString = deviceInfoJson.toString()

            requestJson.put("DeviceInfo", deviceInfoJson.toString())
            requestJson.put("RequestBy", 2)


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i("TAG", "prepareDeleteAccountJson: $requestJson")
        return requestJson.toString()
    }

    /**
     * An inner class, so it can reach the fragment's context, layoutInflater and
     * requireActivity(). onPreExecute builds the body and shows a spinner. doInBackground only
     * enqueues the Retrofit call, and the callback then ends the session locally.
     */
    inner class DeleteAccountApi : AsyncTask<String?, Int?, String?>() {
        /**
         * The JSON body, built on the main thread in onPreExecute and read in doInBackground. That
         * order lets the !! in doInBackground find it set.
         */
        var inputStr: String? = null
        /**
         * The spinner dialog, kept so the Retrofit callbacks can dismiss it. It stays null when
         * dialog creation fails.
         */
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            inputStr = prepareDeleteAccountJson()

            try {
                // With no context the builder is null, so the !! inside run throws. The outer
                // catch then skips the spinner entirely, and the request still goes out without
                // one.
                val dialog = if (context != null) androidx.appcompat.app.AlertDialog.Builder(
                    context!!
                ) else null
                run {
                    val inflater: LayoutInflater = layoutInflater
                    val dialogView: View
                    val dialogViews =
                        if (LanguagePreferences(requireActivity()).Language().equals("En"))
                            R.layout.progress_bar_alert
                        else
                            R.layout.progress_bar_alert_ar
                    dialogView = inflater.inflate(dialogViews, null)
                    dialog!!.setView(dialogView)
                }
                dialog!!.setCancelable(false)
                customDialog = dialog.create()
                // BadTokenException, thrown when the host window cannot be used, is only logged.
                // The resizing below still runs against the unshown dialog.
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                params.copyFrom(window.attributes)
                val display: Display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x
                // The spinner window is 45% of the display width; on a display 1000 px wide that
                // gives 450 px. Its height wraps the content.
                params.width = (width * 0.45).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            } catch (e: Exception) {

            }

           }

        /**
         * Returns null at once because enqueue is asynchronous, so onPostExecute never carries the
         * result. Retrofit on Android delivers onResponse and onFailure on the main thread, which
         * is why they can touch views and dialogs.
         */
        override fun doInBackground(vararg params: String?): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)


            val statuslist: Call<LogoutList?>? = apiService.getDeleteAccount(
                 inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            statuslist!!.enqueue(object : Callback<LogoutList?> {
                override fun onResponse(
                    call: Call<LogoutList?>,
                    response: Response<LogoutList?>
                ) {
                    // The spinner is dismissed before any handling, whatever the outcome.
                    if (customDialog != null && customDialog!!.isShowing) {
                        customDialog!!.dismiss()
                    }


                    try {
                        // Successful and unsuccessful HTTP responses take identical paths: go to
                        // SignInActivity with a "Home" extra of "More", finish the whole task, and
                        // wipe the stored account, address and theme values. Only a transport
                        // failure in onFailure keeps the user signed in.
                        if (response.isSuccessful) {


                            val surveyList = response.body()

                            val intent = Intent(activity, SignInActivity::class.java)
                            intent.putExtra("Home", "More")
                            requireActivity().startActivity(intent)
                            // finishAffinity is called before the preferences are cleared, and the
                            // clearing still uses requireActivity(). If any call throws, the empty
                            // catch ends the block, and the values after that point stay stored.
                            requireActivity().finishAffinity()
                            UserPreferences(requireActivity()).logoutUser()
                            LanguagePreferences(requireActivity()).Totalcount(0)
                            MainActivity.official_address = "";
                            MainActivity.search_address = "";
                            LanguagePreferences(requireActivity()).addressId("")
                            LanguagePreferences(requireActivity()).addressType("")

                            UserPreferences(requireActivity()).userId("")
                            UserPreferences(requireActivity()).Name("")

                            UserPreferences(requireActivity()).MobileNo("")
                            UserPreferences(requireActivity()).profileImage("")
                            UserPreferences(requireActivity()).customerId("")
                            UserPreferences(requireActivity()).successMessage("")
                            UserPreferences(requireActivity()).errorMessage("")
                            UserPreferences(requireActivity()).statusCode("")
                            UserPreferences(requireActivity()).checkThemeColor(false)
                            UserPreferences(requireActivity()).backgroundColor("")
                            UserPreferences(requireActivity()).foregroundColor("")
                            UserPreferences(requireActivity()).buttonColor("")
                            UserPreferences(requireActivity()).textColor("")
                            UserPreferences(requireActivity()).fontName("")
                            UserPreferences(requireActivity()).firstLogoImage("")
                            UserPreferences(requireActivity()).secondLogoImage("")
                            UserPreferences(requireActivity()).EmailID("")
                        } else {
                            val intent = Intent(activity, SignInActivity::class.java)
                            intent.putExtra("Home", "More")
                            requireActivity().startActivity(intent)
                            requireActivity().finishAffinity()
                            UserPreferences(requireActivity()).logoutUser()
                            LanguagePreferences(requireActivity()).Totalcount(0)
                            MainActivity.official_address = "";
                            MainActivity.search_address = "";
                            LanguagePreferences(requireActivity()).addressId("")
                            LanguagePreferences(requireActivity()).addressType("")

                            UserPreferences(requireActivity()).userId("")
                            UserPreferences(requireActivity()).Name("")

                            UserPreferences(requireActivity()).MobileNo("")
                            UserPreferences(requireActivity()).profileImage("")
                            UserPreferences(requireActivity()).customerId("")
                            UserPreferences(requireActivity()).successMessage("")
                            UserPreferences(requireActivity()).errorMessage("")
                            UserPreferences(requireActivity()).statusCode("")
                            UserPreferences(requireActivity()).checkThemeColor(false)
                            UserPreferences(requireActivity()).backgroundColor("")
                            UserPreferences(requireActivity()).foregroundColor("")
                            UserPreferences(requireActivity()).buttonColor("")
                            UserPreferences(requireActivity()).textColor("")
                            UserPreferences(requireActivity()).fontName("")
                            UserPreferences(requireActivity()).firstLogoImage("")
                            UserPreferences(requireActivity()).secondLogoImage("")
                            UserPreferences(requireActivity()).EmailID("")
                        }
                    } catch (e: Exception) {

                    }
                }

                // A network failure only removes the spinner. No message is shown, and all stored
                // login data is kept.
                override fun onFailure(call: Call<LogoutList?>?, t: Throwable) {
                    if (customDialog != null && customDialog!!.isShowing) {
                        customDialog!!.dismiss()
                    }
                }
            })
            return null
        }
    }


    /**
     * Same shape as DeleteAccountApi, except that the request carries the stored refresh token
     * next to the body, and the response is handled by LogoutCallback.
     */
    inner class LogoutApi : AsyncTask<String?, Int?, String?>() {
        var inputStr: String? = null
        var customDialog: androidx.appcompat.app.AlertDialog? = null
        protected override fun onPreExecute() {
            super.onPreExecute()
            // The body holds only the device token and the RequestBy value.
            inputStr = prepareLogoutJson()

            try {
                val dialog = if (context != null) androidx.appcompat.app.AlertDialog.Builder(
                    context!!
                ) else null
                run {
                    val inflater: LayoutInflater = layoutInflater
                    val dialogView: View
                    val dialogViews =
                        if (LanguagePreferences(requireActivity()).Language().equals("En"))
                            R.layout.progress_bar_alert
                        else
                            R.layout.progress_bar_alert_ar
                    dialogView = inflater.inflate(dialogViews, null)
                    dialog!!.setView(dialogView)
                }
                dialog!!.setCancelable(false)
                customDialog = dialog.create()
                try {
                    customDialog!!.show()
                } catch (e: WindowManager.BadTokenException) {
                    Log.e("WindowManagerBad ", e.toString())
                }
                val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window: Window = customDialog!!.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                params.copyFrom(window.attributes)
                val display: Display = requireActivity().windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x
                params.width = (width * 0.45).toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: String?): String? {

            val apiService = ApiClient.client!!.create(APIInterface::class.java)


            // refreshToken() must be non-null, or the !! throws on the AsyncTask's background
            // thread before anything is enqueued.
            val statuslist: Call<LogoutList>? = apiService.getLogout(
                    UserPreferences(requireActivity()).refreshToken()!!,
                 inputStr!!.toRequestBody("application/json".toMediaTypeOrNull())
            )
            // LogoutCallback clears the stored user and tokens once the server ends the session.
            statuslist!!.enqueue(LogoutCallback(this@SettingFragment, this))
            // As in DeleteAccountApi, the work finishes in the callback, not in onPostExecute.
            return null
        }
    }

    /**
     * Fetches the country code list and caches it twice: in Constants.countryList for this
     * process, and as JSON in CountryCodePreferences so it survives a restart. A successful
     * response with a null body, or any other error while caching, is silently ignored, and an
     * unsuccessful HTTP status does nothing.
     */
    fun getCountryListapi() {


        // The connectivity text is captured before the call. onFailure uses it to pick between a
        // connection-error toast and a cannot-reach-server toast.
        val networkStatus: String = NetworkUtil.getConnectivityStatusString(requireActivity())!!


        val apiService = ApiClient.client!!.create(APIInterface::class.java)
        val call = apiService.getCountryCode()!!
        call.enqueue(object : Callback<CountryList?> {
            override fun onResponse(
                call: Call<CountryList?>,
                response: Response<CountryList?>
            ) {
                if (response.isSuccessful) {
                    try {
                        val AddRoomResponse = response.body()

                        Constants.countryList = AddRoomResponse!!.data

                        // Gson serializes the same list that was just stored in Constants, so the
                        // memory copy and the disk copy hold the same data.
                        val s = Gson().toJson(Constants.countryList)
                        CountryCodePreferences(requireActivity()).countryListData(
                            s
                        )


                    } catch (e: Exception) {
                    }
                }
            }

            override fun onFailure(call: Call<CountryList?>, t: Throwable) {
                Log.d("TAG", "onFailure: " + t.message);
                try {
                    // The test against "Not connected to Internet" ignores case, matching the
                    // check used by the logout dialog. The catch absorbs requireActivity()
                    // throwing when the fragment has already detached.
                    if (networkStatus.equals("Not connected to Internet", ignoreCase = true)) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(), R.string.cannot_reach_server,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } catch (e: Exception) {

                }

            }
        })


    }


}
