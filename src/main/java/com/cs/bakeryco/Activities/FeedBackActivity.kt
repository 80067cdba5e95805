/*
 * Shows a feedback screen, choosing the English or Arabic layout from the language preference,
 * with three actions: back, share by email, and rate. Rating opens OrderDetailsActivity at once
 * for a logged-in user; otherwise it sets the rating flag and opens SignInActivity. When the user
 * comes back, onResume reads and clears the sign-in flag from LanguagePreferences and, if a rating
 * was pending and the user is now logged in, continues to order details. onResume also applies the
 * stored theme colours each time the screen becomes visible.
 */
package com.cs.bakeryco.Activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

class FeedBackActivity : AppCompatActivity() {
    /**
     * Set only when rating needs a sign-in first, and cleared in onResume, so a pending rating
     * survives the trip to SignInActivity.
     */
    var rating: Boolean = false
    lateinit var context: Context
    lateinit var main_layout: RelativeLayout
    lateinit var back_btn: ImageView
    lateinit var header_name: TextView
    lateinit var share_experience: LinearLayout
    lateinit var rating_layout: LinearLayout
    lateinit var store_name: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any language value other than "En" selects the Arabic layout.
        if (LanguagePreferences(this).Language().equals("En")) {
            setContentView(R.layout.activity_feedback)
        } else {
            setContentView(R.layout.activity_feedback_ar)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Pads the root by the system bar insets so content drawn edge to edge does not sit under
        // the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout)) { v: View, insets: androidx.core.view.WindowInsetsCompat ->
            val systemBars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        enableEdgeToEdge()
        context = this@FeedBackActivity
        main_layout = findViewById(R.id.main_layout)
        back_btn = findViewById(R.id.back_btn)
        header_name = findViewById(R.id.header_name)
        share_experience = findViewById(R.id.share_experience)
        rating_layout = findViewById(R.id.rating_layout)
        store_name = findViewById(R.id.store_name)




        back_btn.setOnClickListener {
            finish()
        }
        share_experience.setOnClickListener { v ->
            val email = Intent(Intent.ACTION_SEND)
            email.type = "plain/text"
            email.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@store.example"))
            email.putExtra(Intent.EXTRA_SUBJECT, "Sample Store Experiance")
            email.putExtra(Intent.EXTRA_TITLE, "Sample Store Experiance")
            val pm = packageManager
            // Lists every activity that can handle the send intent; the loop keeps the first one
            // from the chosen package that has a non-empty class name.
            val matches = pm.queryIntentActivities(email, 0)
            // Only the Gmail app is targeted; without it the send fails below
            var className: String? = null
            for (info in matches) {
                if (info.activityInfo.packageName != "com.google.android.gm") continue
                className = info.activityInfo.name
                if (!className.isNullOrEmpty()) break
            }
            try {
                // Pins the intent to that single activity before wrapping it in a chooser; any
                // exception here ends in the toast instead of a crash.
                email.setClassName("com.google.android.gm", className!!)
                startActivity(Intent.createChooser(email, "Send mail..."))
            } catch (ex: Exception) {
                ex.printStackTrace()
                Toast.makeText(
                    this@FeedBackActivity,
                    "There are no email apps installed.",
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
        rating_layout.setOnClickListener { v ->
            if (UserPreferences(context).checkLoginStatus()) {
                val intent = Intent(context, OrderDetailsActivity::class.java)
                intent.putExtra("orderId", "0")
                intent.putExtra("DriverName", "")
                intent.putExtra("value1", -1)
                intent.putExtra("favourite", false)
                startActivity(intent)
            } else {
                // The flag lets onResume finish the rating once sign-in returns.
                rating = true
                val intent = Intent(context, com.cs.bakeryco.Activities.SignInActivity::class.java)
                startActivity(intent)
            }
        }


    }

    override fun onResume() {
        super.onResume()
        // The sign-in flag is cleared as soon as it is read, so the follow-up runs at most once
        // per sign-in.
        if (LanguagePreferences(context).SignIn()!!) {
            LanguagePreferences(context).SignIn(false)
            if (rating) {
                rating = false
                if (UserPreferences(context).checkLoginStatus()) {
                    val intent = Intent(context, OrderDetailsActivity::class.java)
                    intent.putExtra("orderId", "0")
                    intent.putExtra("DriverName", "")
                    intent.putExtra("value1", -1)
                    intent.putExtra("favourite", false)
                    startActivity(intent)
                }
            }
        } else {
            // If no sign-in happened, for example because the user backed out, the pending rating
            // is dropped.
            rating = false
        }

        // Stored colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB".
        if (UserPreferences(context).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(context).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(context).textColor()))
        } else {
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            header_name.setTextColor(resources.getColor(R.color.white))
        }


    }
}
