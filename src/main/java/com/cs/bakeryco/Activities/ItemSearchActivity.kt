/*
 * Lets the user search store items in an Algolia index and lists the matches, with a header and a
 * cart count that leads to the cart or to sign-in. onCreate picks a layout by language, reads the
 * header name, index name and store id from the launching intent, and wires the search box so each
 * text change or search action runs search on a background coroutine. search queries the index,
 * turns the hits into ItemSearch objects and posts either the list or the empty message to the UI
 * thread. onResume refreshes the cart count and colours on each return and uses the shared
 * count_cart flag to open the cart after a sign-in started here.
 */
package com.cs.bakeryco.Activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.algolia.client.api.SearchClient
import com.algolia.client.model.search.Hit
import com.algolia.client.model.search.SearchForFacetValuesResponse
import com.algolia.client.model.search.SearchForHits
import com.algolia.client.model.search.SearchMethodParams
import com.algolia.client.model.search.SearchResponse
import com.algolia.client.model.search.SearchResult
import com.cs.bakeryco.Adapters.ItemSearchListAdapter
import com.cs.bakeryco.Constants
import com.cs.bakeryco.Models.ItemSearch
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences
import com.cs.bakeryco.Utils.afterTextChanged
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class ItemSearchActivity : AppCompatActivity() {
    lateinit var header_name: TextView
    lateinit var back_btn: ImageView
    lateinit var img_search: ImageView
    lateinit var total_count: TextView
    lateinit var no_record_found: TextView
    lateinit var ed_search: EditText
    lateinit var items_search_list: RecyclerView
    lateinit var mItemSearchadapter: ItemSearchListAdapter
    lateinit var swipe_refesh: SwipeRefreshLayout
    /**
     * Index name queried by search; filled from the intent in onCreate before any listener can
     * trigger a search.
     */
    var searchIndex: String = ""
    var str_header_name = ""
    /**
     * Store id handed to every adapter built by search; 0 when the intent carries no value.
     */
    var store_id: Int = 0
    lateinit var main_layout: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lang = LanguagePreferences(this@ItemSearchActivity).Language()
        // Only the exact, case-sensitive value "En" gets the English layout; any other value,
        // including "en", gets the Arabic one.
        if (lang.equals("En", ignoreCase = false)) {
            setContentView(R.layout.activity_item_search)
        } else {
            setContentView(R.layout.activity_item_search_ar)
        }
        // Content is drawn behind the system bars, so the listener pads main_layout by each bar's
        // size and returns the insets unchanged.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.main_layout)
        ) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)

            windowInsets
        }

        enableEdgeToEdge()

        // Both extras are required; a launch without either one throws here before any view is
        // bound.
        str_header_name = intent.getStringExtra("header_name")!!
        searchIndex = intent.getStringExtra("searchIndex")!!
        try {
            store_id = intent.getIntExtra("store_id",0)
        } catch (e: Exception) {
            store_id = 0
        }
        back_btn = findViewById(R.id.back_btn)
        img_search = findViewById(R.id.img_search)
        header_name = findViewById(R.id.address)
        total_count = findViewById(R.id.total_count)
        no_record_found = findViewById(R.id.no_record_found)
        ed_search = findViewById(R.id.ed_search)
        main_layout = findViewById(R.id.main_layout)
        items_search_list = findViewById(R.id.items_search_list)
        swipe_refesh = findViewById(R.id.swipe_refesh)
        // Swipe-to-refresh is switched off, so the layout is present but gestures do nothing.
        swipe_refesh.setEnabled(false)

        back_btn.setOnClickListener { v: View? -> finish() }

        img_search.setOnClickListener { v: View? -> Constants.hideKeyboard(this@ItemSearchActivity) }

        // The listener returns true for every editor action, so all actions are consumed, not only
        // search.
        ed_search.setOnEditorActionListener(TextView.OnEditorActionListener { textView: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Empty text hides the list and sends no query.
                if ((ed_search.getText().toString().length == 0)) {
                    items_search_list.setVisibility(View.GONE)
                } else {
                    items_search_list.setVisibility(View.VISIBLE)
                    GlobalScope.launch {
                        val str_search_product= ed_search.getText().toString()
                        search(str_search_product)
                    }
                    Constants.hideKeyboard(this@ItemSearchActivity)
                }
            }
            true
        })
        header_name.setText("" + str_header_name)
        total_count.setOnClickListener {
            // A signed-in user goes straight to the cart; otherwise count_cart is set so onResume
            // can open the cart after sign-in succeeds.
            if (UserPreferences(this@ItemSearchActivity).checkLoginStatus()) {
                startActivity(Intent(this@ItemSearchActivity, CartActivity::class.java))
            } else {
                count_cart=true
                startActivity(Intent(this@ItemSearchActivity, SignInActivity::class.java))
            }

        }
        // Fires on every change, so typing "cake" starts four searches: "c", "ca", "cak" and
        // "cake".
        ed_search.afterTextChanged { text: String ->
            if (text.length == 0) {
                items_search_list.setVisibility(View.GONE)
            } else {
                items_search_list.setVisibility(View.VISIBLE)
                GlobalScope.launch{
                    search(text)
                }
            }
        }
    }

    /**
     * Every keystroke and every search action starts its own call with no cancellation, so replies
     * can arrive out of order; a reply whose query no longer matches the search text is ignored.
     */
    suspend fun search(searchText: String?) {
        try {
            val searchClient = SearchClient("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY")

            // hitsPerPage of 50 caps the list at 50 items per query.
            val searchForHits = SearchForHits(
                indexName = searchIndex,
                query = searchText, hitsPerPage = 50
            )
            val searchMethodParams = SearchMethodParams(requests = listOf(searchForHits))

            val result = searchClient.search(searchMethodParams)
            // Only one request is sent, so only the first result is read.
            val first: SearchResult? = result.results.firstOrNull()

            var lst: List<ItemSearch> = emptyList()
            // Hits are decoded leniently: unknown fields are ignored, invalid values for non-null
            // fields fall back to their defaults, and absent nullable fields become null.
            val json = Json {
                isLenient = true
                ignoreUnknownKeys = true
                coerceInputValues = true
                explicitNulls = false
            }

            if (first != null) {
                Log.d("AlgoliaDebug", "Actual type of firstResultWrapper: " + first::class.qualifiedName)
                if (first is SearchResponse) {
                    val actualSearchResponse = first as SearchResponse
                    Log.d("AlgoliaSearch", "Got direct SearchResponse. Number of hits: " + actualSearchResponse.hits.size)
                    // Each hit is re-encoded to JSON and decoded as ItemSearch; hits that fail are
                    // logged and dropped, so ten hits with two bad ones give an eight-item list.
                    lst = actualSearchResponse.hits.mapNotNull { hit ->
                        try {
                            val jsonElement = json.encodeToJsonElement(Hit.serializer(), hit)
                            json.decodeFromJsonElement(ItemSearch.serializer(), jsonElement)
                        } catch (e: Exception) {
                            Log.e("AlgoliaDeserialization", "Failed to deserialize hit: $hit", e)
                            null
                        }
                    }
                } else if (first is SearchForFacetValuesResponse) {
                    // A facet response yields no items, so lst stays empty and the no-record
                    // message is shown.
                    val actualFacetResponse = first as SearchForFacetValuesResponse
                    Log.d("AlgoliaSearch", "Got direct SearchForFacetValuesResponse. Facet hits: " + actualFacetResponse.facetHits.size)
                } else {
                    Log.w("AlgoliaSearch", "Unexpected SearchResult subtype after direct checks: " + first::class.qualifiedName)
                }
            }
            // An empty list covers both zero hits and every hit failing to decode.
            if (lst.size != 0) {
                Log.i("TAG", "search: " + lst.size)
                runOnUiThread {
                    if (searchText != ed_search.getText().toString()) return@runOnUiThread
                    no_record_found.setVisibility(View.GONE)
                    // A new layout manager and adapter are built for each reply instead of
                    // updating the existing adapter's data.
                    val layoutManager = LinearLayoutManager(this@ItemSearchActivity, RecyclerView.VERTICAL, false)
                    items_search_list.setLayoutManager(layoutManager)
                    mItemSearchadapter = ItemSearchListAdapter(this@ItemSearchActivity, lst, store_id,this)
                    items_search_list.setAdapter(mItemSearchadapter)
                }
            } else {
                runOnUiThread {
                    if (searchText != ed_search.getText().toString()) return@runOnUiThread
                    no_record_found.setVisibility(View.VISIBLE)
                }
            }

        } catch (e: Exception) {
            // Any failure, network or otherwise, is only printed; the screen keeps whatever it
            // showed before.
            e.printStackTrace()
        }
    }


    override fun onResume() {
        super.onResume()
        // The cart count shows one of two stored totals, chosen by subscription status.
        if (LanguagePreferences(this@ItemSearchActivity).IsSubscribe()!!) {
            total_count.setText("" + LanguagePreferences(this@ItemSearchActivity).SubTotalcount())
        } else {
            total_count.setText("" + LanguagePreferences(this@ItemSearchActivity).NonSubTotalcount())
        }
        // Stored theme colours are strings parsed by Color.parseColor, such as "#FFFFFF"; without
        // a stored theme, resource colours are used.
        if (UserPreferences(this).checkThemeColor()!!) {
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
            header_name.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
            no_record_found.setTextColor(Color.parseColor(UserPreferences(this).textColor()))
        } else {
            main_layout.setBackgroundColor(getResources().getColor(R.color.backgroundColor))
            header_name.setTextColor(getResources().getColor(R.color.white))
            no_record_found.setTextColor(getResources().getColor(R.color.white))
        }
        // The sign-in flag is consumed once: it is cleared here, and the cart opens only if this
        // screen requested it and the login succeeded.
        if (LanguagePreferences(this).SignIn()!!) {
            LanguagePreferences(this).SignIn(false)
            if (count_cart) {
                count_cart = false
                if (UserPreferences(this).checkLoginStatus()) {
                    startActivity(Intent(this@ItemSearchActivity, CartActivity::class.java))
                }
            }

        } else {
            // Without a fresh sign-in, any pending cart request is dropped, so returning later
            // does not open the cart unexpectedly.
            count_cart = false
        }
    }
    companion object{
        // Set when the cart was requested before signing in, so it opens after a successful login
        var count_cart=false
    }
}
