/*
 * Shows a two-column grid of popup categories for a store, built from intent extras and handed
 * whole to PopMenuAdapter. onCreate picks the English or Arabic layout, reads the extras, wires
 * the cancel button to finish the activity and sets up the grid. onResume recolours the card each
 * time the screen comes back to the front. The single "mainCatlist" extra lands in either the
 * delivery list or the normal list depending on delivery_boolean, so the adapter always receives
 * one of those two as null.
 */
package com.cs.bakeryco.Activities

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cs.bakeryco.Adapters.PopMenuAdapter
import com.cs.bakeryco.Models.CategoryList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

import java.util.ArrayList

class PopMenu:Activity() {

    lateinit var main_layout: CardView
    lateinit var cancel:TextView
    lateinit var list_view:RecyclerView
    lateinit var madapter: PopMenuAdapter
    lateinit var str_address:String
    lateinit var store_name:String
    var str_menu_name=""
    var catId:Int = 0
    var store_id:Int = 0
    var pos:Int = 0
    var delivery_boolean:Boolean = false
    /**
     * May be null when the extra is absent; it is passed to the adapter unchanged.
     */
    var popupmainCatlist: ArrayList<PopupCategoryList>? = null
    var mainCatlist: ArrayList<CategoryList>? = null
    var mainDeliverylist: ArrayList<CategoryList>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checking the language preference to set corresponding layout
        if (LanguagePreferences(this).Language().equals("En",false)){
            // The comparison is case-sensitive, so only exactly "En" selects pop_menu; any other
            // value, even "en", loads pop_menu_ar.
            setContentView(R.layout.pop_menu)
        }else{
            setContentView(R.layout.pop_menu_ar)
        }

        // Fetching passed data from intent
        store_name = intent.getStringExtra("store_name")!!
        // store_name, address and str_menu_name are required: if any of them is missing, its !!
        // throws and the activity fails to start.
        str_address = intent.getStringExtra("address")!!
        // Integer extras default to 0 when they are absent.
        catId = intent.getIntExtra("catId", 0)
        store_id = intent.getIntExtra("store_id", 0)
        str_menu_name = intent.getStringExtra("str_menu_name")!!
        pos = intent.getIntExtra("pos", 0)
        delivery_boolean = intent.getBooleanExtra("delivery_boolean",false)
        Log.i("TAG", "onCreate: $catId")
        if(delivery_boolean){
            // Both branches read the same key; only the field that receives the list differs.
            mainDeliverylist = intent.getSerializableExtra("mainCatlist") as ArrayList<CategoryList>?
        }else{
            mainCatlist = intent.getSerializableExtra("mainCatlist") as ArrayList<CategoryList>?
        }
        popupmainCatlist = intent.getSerializableExtra("popupmainCatlist") as ArrayList<PopupCategoryList>?

        // Initializing the views using findViewById method
        main_layout = findViewById(R.id.main_layout)
        cancel = findViewById(R.id.cancel)
        list_view = findViewById(R.id.list_view)

        // close activity on click of cancel
        cancel.setOnClickListener {
            finish()
        }

        // Creating a grid layout manager with current activity & 2 columns
        val gridLayoutManager = GridLayoutManager(
                this, 2
        )
        list_view.layoutManager = gridLayoutManager
        madapter = PopMenuAdapter(this, popupmainCatlist, mainCatlist, mainDeliverylist, str_address, catId, store_id, str_menu_name,pos,delivery_boolean,store_name,this)
        list_view.adapter = madapter
    }

    /**
     * The colour is applied here rather than in onCreate, so a theme changed elsewhere shows up
     * when the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()

        // Fetching the theme preference, if enabled setting the saved background color for main layout
        val checkThemeColor = UserPreferences(this).checkThemeColor()!!
        // The !! throws if the preference returns null; when it is true, backgroundColor() must
        // hold a string that Color.parseColor accepts, such as "#FFFFFF", or parsing throws.
        if (checkThemeColor)
        {
            main_layout.setCardBackgroundColor(Color.parseColor(UserPreferences(this).backgroundColor()))
        }else{
            main_layout.setCardBackgroundColor(this.resources.getColor(R.color.backgroundColor))
        }
    }
}
