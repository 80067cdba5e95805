/*
 * Chooses the English or Arabic layout from LanguagePreferences and loads the page with JavaScript
 * and DOM storage turned on. A progress bar shows from the start of each page load until that page
 * finishes.
 */
package com.cs.bakeryco.Activities

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences

/**
 * Shows a web page: the title from the "str_header" extra and the page at the "str_url" extra.
 * Links open inside the page view; back goes back a page, or closes the screen on the first one.
 */
class WebViewActivity : AppCompatActivity() {

    lateinit var back_btn: ImageView
    lateinit var header_name: TextView
    lateinit var webView: WebView
    lateinit var progress_bar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The match is exact and case-sensitive: only "En" gives the English layout, and any other
        // value gives the Arabic one.
        if (LanguagePreferences(this).Language().equals("En")) {
            setContentView(R.layout.activity_web_view)
        } else {
            setContentView(R.layout.activity_web_view_ar)
        }
        back_btn = findViewById(R.id.back_btn)
        header_name = findViewById(R.id.header_name)
        webView = findViewById(R.id.webView)
        progress_bar = findViewById(R.id.progress_bar)

        header_name.text = intent.getStringExtra("str_header") ?: ""
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The client is installed before loadUrl, so the first page's start and finish events
        // already drive the progress bar.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progress_bar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progress_bar.visibility = View.GONE
            }
        }
        val url = intent.getStringExtra("str_url")
        // With no url extra, or an empty one, nothing loads and the bar is hidden here, since no
        // onPageFinished would ever hide it.
        if (url.isNullOrEmpty()) {
            progress_bar.visibility = View.GONE
        } else {
            webView.loadUrl(url)
        }
        // The on-screen button calls onBackPressed, so it follows the same page-history rule as
        // the system back key.
        back_btn.setOnClickListener { onBackPressed() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
