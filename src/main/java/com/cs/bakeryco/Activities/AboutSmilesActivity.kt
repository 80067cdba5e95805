/*
 * Shows the reward tiers of a loyalty program, in English or Arabic, from two lists passed in the
 * launching Intent. onCreate picks a layout by language, reads the "userinfo" and "tiers" extras,
 * and fills the header, the HTML description and the four level labels from the first tiers. Each
 * of the four level layouts shows its tier when tapped. If it matches the user's current badge, it
 * also opens a CustomAboutDialog anchored to that layout and reveals popup_view. onResume
 * recolours the background and two titles from the saved theme each time the screen comes back.
 */
package com.cs.bakeryco.Activities

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.cs.bakeryco.Dialogs.CustomAboutDialog
import com.cs.bakeryco.Models.SmileDetailsList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.xujiaji.happybubble.Auto

/**
 * Reads the language through LanguagePreferences again at each decision rather than caching it, so
 * each branch uses whatever value the preferences return at that moment.
 */
class AboutSmilesActivity : AppCompatActivity() {

    lateinit var main_layout: RelativeLayout
    lateinit var dr_cafe_smile: TextView
    lateinit var welcome_to_bnc: TextView
    lateinit var txt_reward_header: TextView
    lateinit var txt_desc: TextView
    lateinit var webView: WebView
    lateinit var coffee_lover_layout: LinearLayout
    lateinit var coffee_expert_layout: LinearLayout
    lateinit var coffee_master_layout: LinearLayout
    lateinit var coffee_guru_layout: LinearLayout
    lateinit var txt_level1: TextView
    lateinit var txt_level2: TextView
    lateinit var txt_level3: TextView
    lateinit var txt_level4: TextView
    lateinit var back_btn: ImageView
    /**
     * Starts empty and is replaced in onCreate by the list from the Intent; only the first entry
     * is ever read.
     */
    var userinfo: ArrayList<SmileDetailsList.UserInfoEntity> = ArrayList()
    /**
     * Tier list from the Intent, read by position: indexes 0 to 3 feed level layouts one to four
     * in that order.
     */
    var tiers: ArrayList<SmileDetailsList.Tiers> = ArrayList()
    /**
     * Stays 0 when userinfo is empty, and 0 matches none of the four click checks (1 to 4), so no
     * dialog is ever opened in that case.
     */
    var badgeid : Int = 0
    /**
     * Shown only while a badge dialog is open for the tapped level, and hidden at the start of
     * every level tap.
     */
    lateinit var popup_view: View
    /**
     * Only assigned inside a level click handler, so the first tap finds it uninitialised; the
     * isInitialized checks guard the dismiss call until then.
     */
    lateinit var customAboutDialog: CustomAboutDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any language value other than exactly "En" selects the Arabic layout, and the same test
        // picks Arabic texts throughout.
        if(LanguagePreferences(this).Language().equals("En")){
            setContentView(R.layout.activity_about_smile)
        }
        else{
            setContentView(R.layout.activity_about_smile_ar)
        }
        // Together with the listener below, this lets content draw behind the system bars.
        // main_layout is then padded by the bar insets so its children stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        // The cast is unchecked. A missing extra yields null, and casting null to the non-null
        // ArrayList type throws, so both extras must be supplied.
        userinfo = intent.getSerializableExtra("userinfo") as ArrayList<SmileDetailsList.UserInfoEntity>
        tiers = intent.getSerializableExtra("tiers") as ArrayList<SmileDetailsList.Tiers>

        main_layout = findViewById(R.id.main_layout)
        back_btn = findViewById(R.id.back_btn)
        dr_cafe_smile = findViewById(R.id.dr_cafe_smile)
        welcome_to_bnc = findViewById(R.id.welcome_to_bnc)
        txt_reward_header = findViewById(R.id.txt_reward_header)
        txt_desc = findViewById(R.id.desc)
        webView = findViewById(R.id.webView)
        popup_view = findViewById(R.id.popup_view)
        coffee_lover_layout = findViewById(R.id.coffee_lover_layout)
        coffee_expert_layout = findViewById(R.id.coffee_expert_layout)
        coffee_master_layout = findViewById(R.id.coffee_master_layout)
        coffee_guru_layout = findViewById(R.id.coffee_guru_layout)
        txt_level1 = findViewById(R.id.txt_level1)
        txt_level2 = findViewById(R.id.txt_level2)
        txt_level3 = findViewById(R.id.txt_level3)
        txt_level4 = findViewById(R.id.txt_level4)

        back_btn.setOnClickListener {
            finish()
        }
        // Only the first user entry is consulted; its badgeId decides which level layout may open
        // the dialog.
        if(userinfo.size != 0) {
            badgeid = userinfo[0].badgeId
        }
       // With at least one tier, the screen opens on tier 0, the same content the first level tap
       // shows.
       if(tiers.size != 0) {
           if (LanguagePreferences(this).Language().equals("En")) {
               txt_reward_header.setText(tiers[0].nameEn + " " +resources.getString(R.string.reward_info))
           } else {
               txt_reward_header.setText(tiers[0].nameAr + " " +resources.getString(R.string.reward_info_ar))
           }

           if (LanguagePreferences(this).Language().equals("En")) {
               // The same HTML goes both to the TextView, via Html.fromHtml, and to the WebView.
               // The !! on the WebView call throws if the description is null.
               txt_desc.setText(Html.fromHtml(tiers[0].descriptionEn))
               webView.loadDataWithBaseURL(null, tiers[0].descriptionEn!!, "text/html", "utf-8", null);
           } else {
               txt_desc.setText(Html.fromHtml(tiers[0].descriptionAr))
               webView.loadDataWithBaseURL(null, tiers[0].descriptionAr!!, "text/html", "utf-8", null);
           }
           Log.i("TAG", "tires_size: "+tiers.size)

           // Labels are set only when all four tiers exist; with 1 to 3 tiers every label keeps
           // the text from the layout file.
           if(tiers.size >= 4) {
               if (LanguagePreferences(this).Language().equals("En")) {
                   txt_level1.setText(tiers[0].nameEn)
                   txt_level2.setText(tiers[1].nameEn)
                   txt_level3.setText(tiers[2].nameEn)
                   txt_level4.setText(tiers[3].nameEn)
               } else {
                   txt_level1.setText(tiers[0].nameAr)
                   txt_level2.setText(tiers[1].nameAr)
                   txt_level3.setText(tiers[2].nameAr)
                   txt_level4.setText(tiers[3].nameAr)
               }
           }
       }else{
           // With no tiers, English shows the literal "Tester" plus the reward string, while
           // Arabic uses the coffee_lover_ar resource instead of a tier name.
           if (LanguagePreferences(this).Language().equals("En")) {
               txt_reward_header.setText("Tester" + " " +resources.getString(R.string.reward_info))
           } else {
               txt_reward_header.setText(resources.getString(R.string.coffee_lover_ar) + " " +resources.getString(R.string.reward_info_ar))
            }
        }

        // Each level handler follows the same steps for its own index (0 to 3) and badge number (1
        // to 4). It sets the header and its colour, closes any open dialog, hides popup_view,
        // reloads the description, and opens the dialog only on a badge match.
        coffee_lover_layout.setOnClickListener {
            // Any exception ends the handler silently. For example, with only two tiers a tap on
            // the third level throws at tiers[2] in the first line, and the screen is left as it
            // was.
            try {
                if (LanguagePreferences(this).Language().equals("En")) {
                    txt_reward_header.setText(tiers[0].nameEn + " " +resources.getString(R.string.reward_info))
                } else {
                    txt_reward_header.setText(tiers[0].nameAr + " " +resources.getString(R.string.reward_info_ar))
                }
                txt_reward_header.setBackgroundColor(Color.parseColor("#F0AEBB"))
                // Dismissing first keeps at most one dialog on screen, because the field is
                // overwritten with a new instance further down.
                if (this::customAboutDialog.isInitialized) {
                    customAboutDialog.dismiss()
                }
                popup_view.visibility = View.GONE
                // This check runs after tiers[0] has already been read for the header, so with an
                // empty list the handler has thrown before it gets here.
                if(tiers.size != 0) {
                    if (LanguagePreferences(this).Language().equals("En")) {
                        txt_desc.setText(Html.fromHtml(tiers[0].descriptionEn))
                        webView.loadDataWithBaseURL(null, tiers[0].descriptionEn!!, "text/html", "utf-8", null);
                    } else {
                        txt_desc.setText(Html.fromHtml(tiers[0].descriptionAr))
                        webView.loadDataWithBaseURL(null, tiers[0].descriptionAr!!, "text/html", "utf-8", null);
                    }
                }
                // The dialog always takes its badge id and message from userinfo[0]. The clicked
                // layout only decides where it is anchored, and Auto.AROUND lets its position be
                // picked around that view.
                if (badgeid == 1) {
                    if (LanguagePreferences(this).Language().equals("En")) {
                        // The cast assumes setClickedView and autoPosition return this same
                        // CustomAboutDialog. A null upgrade message fails at !! after the old
                        // dialog was dismissed and popup_view hidden, so the tap leaves no popup.
                        customAboutDialog = CustomAboutDialog(
                            this,
                            userinfo[0].badgeId, userinfo[0].upgradeMsgEn!!
                        ).setClickedView(coffee_lover_layout).autoPosition(Auto.AROUND) as CustomAboutDialog
                        customAboutDialog.show()
                    } else {
                        customAboutDialog = CustomAboutDialog(
                            this,
                            userinfo[0].badgeId, userinfo[0].upgradeMsgAr!!
                        ).setClickedView(coffee_lover_layout).autoPosition(Auto.AROUND) as CustomAboutDialog
                        customAboutDialog.show()
                    }
                    popup_view.visibility = View.VISIBLE
                }
            }catch (e:Exception){
            }
        }

        // Same steps as the first level, using tiers[1] and badge 2, with its own header colour.
        coffee_expert_layout.setOnClickListener {
            try {
            if (LanguagePreferences(this).Language().equals("En")) {
                txt_reward_header.setText(tiers[1].nameEn + " " +resources.getString(R.string.reward_info))
            } else {
                txt_reward_header.setText(tiers[1].nameAr + " " +resources.getString(R.string.reward_info_ar))
            }
            txt_reward_header.setBackgroundColor(Color.parseColor("#E4AD9C"))
            if (this::customAboutDialog.isInitialized) {
                customAboutDialog.dismiss()
            }
            popup_view.visibility = View.GONE
                if(tiers.size != 0) {
                    if (LanguagePreferences(this).Language().equals("En")) {
                        txt_desc.setText(Html.fromHtml(tiers[1].descriptionEn))
                        webView.loadDataWithBaseURL(null, tiers[1].descriptionEn!!, "text/html", "utf-8", null);
                    } else {
                        txt_desc.setText(Html.fromHtml(tiers[1].descriptionAr))
                        webView.loadDataWithBaseURL(null, tiers[1].descriptionAr!!, "text/html", "utf-8", null);
                    }
                }
            // For a user with badgeid 2, only this layout opens the dialog; taps on the other
            // three just switch the tier text.
            if (badgeid == 2) {
                if (LanguagePreferences(this).Language().equals("En")) {
                    customAboutDialog = CustomAboutDialog(
                        this,
                        userinfo[0].badgeId, userinfo[0].upgradeMsgEn!!
                    ).setClickedView(coffee_expert_layout).autoPosition(Auto.AROUND) as CustomAboutDialog
                    customAboutDialog.show()
                } else {
                    customAboutDialog = CustomAboutDialog(
                        this,
                        userinfo[0].badgeId, userinfo[0].upgradeMsgAr!!
                    ).setClickedView(coffee_expert_layout).autoPosition(Auto.AROUND) as CustomAboutDialog
                    customAboutDialog.show()
                }
                popup_view.visibility = View.VISIBLE
            }
            }catch (e:Exception){
            }
        }

        // Same steps as the first level, using tiers[2] and badge 3.
        coffee_master_layout.setOnClickListener {
            try {
            if (LanguagePreferences(this).Language().equals("En")) {
                txt_reward_header.setText(tiers[2].nameEn + " " +resources.getString(R.string.reward_info))
            } else {
                txt_reward_header.setText(tiers[2].nameAr + " " +resources.getString(R.string.reward_info_ar))
            }
            txt_reward_header.setBackgroundColor(Color.parseColor("#D8B283"))
            if (this::customAboutDialog.isInitialized) {
                customAboutDialog.dismiss()
            }
            popup_view.visibility = View.GONE
                if(tiers.size != 0) {
                    if (LanguagePreferences(this).Language().equals("En")) {
                        txt_desc.setText(Html.fromHtml(tiers[2].descriptionEn))
                        webView.loadDataWithBaseURL(null, tiers[2].descriptionEn!!, "text/html", "utf-8", null);
                    } else {
                        txt_desc.setText(Html.fromHtml(tiers[2].descriptionAr))
                        webView.loadDataWithBaseURL(null, tiers[2].descriptionAr!!, "text/html", "utf-8", null);
                    }
                }
            if (badgeid == 3) {
                if (LanguagePreferences(this).Language().equals("En")) {
                    customAboutDialog = CustomAboutDialog(
                        this,
                        userinfo[0].badgeId, userinfo[0].upgradeMsgEn!!
                    ).setClickedView(coffee_master_layout).autoPosition(Auto.AROUND) as CustomAboutDialog
                    customAboutDialog.show()
                } else {
                    customAboutDialog = CustomAboutDialog(
                        this,
                        userinfo[0].badgeId, userinfo[0].upgradeMsgAr!!
                    ).setClickedView(coffee_master_layout).autoPosition(Auto.AROUND) as CustomAboutDialog
                    customAboutDialog.show()
                }
                popup_view.visibility = View.VISIBLE
            }
            }catch (e:Exception){
            }
        }

        // Same steps as the first level, using tiers[3] and badge 4.
        coffee_guru_layout.setOnClickListener {
            try {
            if (LanguagePreferences(this).Language().equals("En")) {
                txt_reward_header.setText(tiers[3].nameEn + " " + resources.getString(R.string.reward_info))
            } else {
                txt_reward_header.setText(tiers[3].nameAr + " " + resources.getString(R.string.reward_info_ar))
            }
            txt_reward_header.setBackgroundColor(Color.parseColor("#656161"))
                if (this::customAboutDialog.isInitialized) {
                    customAboutDialog.dismiss()
                }
                popup_view.visibility = View.GONE

                // Reached only if tiers[3] already resolved above, so the list holds at least four
                // entries here.
                if(tiers.size != 0) {
                    if (LanguagePreferences(this).Language().equals("En")) {
                        txt_desc.setText(Html.fromHtml(tiers[3].descriptionEn))
                        webView.loadDataWithBaseURL(null, tiers[3].descriptionEn!!, "text/html", "utf-8", null);
                    } else {
                        txt_desc.setText(Html.fromHtml(tiers[3].descriptionAr))
                        webView.loadDataWithBaseURL(null, tiers[3].descriptionAr!!, "text/html", "utf-8", null);
                    }
                }
            if (badgeid == 4) {
                if (LanguagePreferences(this).Language().equals("En")) {
                    customAboutDialog = CustomAboutDialog(
                        this,
                        userinfo[0].badgeId, userinfo[0].upgradeMsgEn!!
                    ).setClickedView(coffee_guru_layout).autoPosition(Auto.AROUND) as CustomAboutDialog
                    customAboutDialog.show()
                } else {
                    customAboutDialog = CustomAboutDialog(
                        this,
                        userinfo[0].badgeId, userinfo[0].upgradeMsgAr!!
                    ).setClickedView(coffee_guru_layout).autoPosition(Auto.AROUND) as CustomAboutDialog
                    customAboutDialog.show()
                }
                popup_view.visibility = View.VISIBLE
            }
            }catch (e:Exception){
            }
        }
    }

    /**
     * Runs after onCreate and on each return to the screen, so the lateinit views are already
     * bound and theme changes made elsewhere appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        // The !! throws if the preference returns null.
        val checkThemeColor = UserPreferences(this).checkThemeColor()!!
        if(checkThemeColor){
            // Stored colour strings go through Color.parseColor, which throws on text it cannot
            // parse, and nothing here catches it.
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            dr_cafe_smile.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            welcome_to_bnc.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
        }else{
            // Without a custom theme, the resource background colour and white titles are
            // restored, undoing any custom colours from an earlier resume.
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            dr_cafe_smile.setTextColor(resources.getColor(R.color.white))
            welcome_to_bnc.setTextColor(resources.getColor(R.color.white))
        }
    }

}
