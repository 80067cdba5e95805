/*
 * Presents the order-type choice screen, inflating an English or Arabic layout based on the stored
 * language. The catering tile opens CateringOrderActivity. The delivery tile records order-type
 * values in LanguagePreferences and opens MenuActivity with a fixed store name, address and store
 * id. Each time the fragment resumes, it applies saved theme colors. It also rewrites one item in
 * MainActivity's shared bottom navigation: an Order entry without a badge when the cart count is
 * zero, or a Cart entry with a count badge otherwise.
 */
package com.cs.bakeryco.Fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.cs.bakeryco.Activities.CateringOrderActivity
import com.cs.bakeryco.Activities.MenuActivity
import com.cs.bakeryco.Constants
import com.cs.bakeryco.MainActivity
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Utils.UserPreferences

/**
 * Views are found once in onCreateView, and onResume relies on main_layout and add having been set
 * there first.
 */
class OrderFragment : Fragment() {
    var catering_bool = false
    /**
     * Holds whichever language variant was inflated. Both layouts must define every id looked up
     * below, or findViewById returns null and the lateinit assignment fails.
     */
    lateinit var rootView: View
    lateinit var delivery_layout: ConstraintLayout
    lateinit var catering_layout: ConstraintLayout
    lateinit var back_btn: ImageView
    lateinit var main_layout:ConstraintLayout
    lateinit var add:TextView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The exact, case-sensitive match "En" selects the English layout; any other value selects
        // the Arabic layout.
        if (LanguagePreferences(activity as Context).Language().equals("En")) {

            rootView =
                inflater.inflate(R.layout.activity_order_type, container, false)

        } else {

            rootView =
                inflater.inflate(R.layout.activity_order_type_ar, container, false)

        }



        back_btn = rootView.findViewById(R.id.back_btn)
        delivery_layout = rootView.findViewById(R.id.delivery_layout)
        catering_layout = rootView.findViewById(R.id.catering_layout)
        main_layout = rootView.findViewById(R.id.main_layout)
        add = rootView.findViewById(R.id.add)

        back_btn.visibility = View.INVISIBLE
        back_btn.setOnClickListener {

        }
        // Catering opens its own activity with no extras and no preference writes.
        catering_layout.setOnClickListener {
            val intent = Intent(activity as Context, CateringOrderActivity::class.java)
            startActivity(intent)
        }
        delivery_layout.setOnClickListener {
            // The order-type values are written before MenuActivity starts, so that activity can
            // read them from preferences.
            LanguagePreferences(activity as Context).OrderTypeData(4, 0)
            val intent = Intent(requireActivity() as Context, MenuActivity::class.java)
            // Store name and address both reuse the same localized merchandise string, picked by
            // the same exact "En" test as the layout.
            if (LanguagePreferences(requireActivity() as Context).Language().equals("En")) {

                intent.putExtra(
                    "store_name",
                    resources.getString(R.string.beans_merchandise)
                )

            } else {

                intent.putExtra(
                    "store_name",
                    resources.getString(R.string.beans_merchandise_ar)
                )

            }
            intent.putExtra("SectionType", 2)
            intent.putExtra("lat", "")
            intent.putExtra("long", "")
            if (LanguagePreferences(requireActivity() as Context).Language().equals("En")) {
                intent.putExtra(
                    "address",
                    resources.getString(R.string.beans_merchandise)
                )
            } else {
                intent.putExtra(
                    "address",
                    resources.getString(R.string.beans_merchandise_ar)
                )
            }
            // The store id is taken from Constants.storeId at click time, not at view creation.
            intent.putExtra("store_id", Constants.storeId)
            intent.putExtra("emptycart", false)
            startActivity(intent)


        }
        return rootView
    }

    /**
     * This runs on every return to the fragment, so color or cart changes made in other screens
     * show up without recreating the view.
     */
    override fun onResume() {
        super.onResume()
        // checkThemeColor() chooses between saved custom colors and the app defaults.
        // Color.parseColor throws IllegalArgumentException unless the stored strings are valid
        // formats such as "#RRGGBB".
        val checkActive = UserPreferences(requireActivity() as Context).checkThemeColor()
        if (checkActive!!){
            main_layout.setBackgroundColor(Color.parseColor(UserPreferences(requireActivity() as Context).backgroundColor()))
            add.setTextColor(Color.parseColor(UserPreferences(requireActivity() as Context).textColor()))

        }else{
            main_layout.setBackgroundColor(resources.getColor(R.color.backgroundColor))
            add.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // All navigation work is wrapped so that a null MainActivity.navigation, or any other
        // exception, leaves the menu unchanged instead of crashing onResume.
        try {
            val navigation = MainActivity.navigation!!
            val menu = navigation.getMenu()
            // Example: Totalcount() of 0 gives the Order title and icon and removes any badge. A
            // count of 3 gives the Cart title and icon and a visible yellow badge reading 3.
            if (LanguagePreferences(context).Totalcount() == 0) {

                menu.getItem(1)
                if (LanguagePreferences(context).Language().equals("En")) {
                    val menuItem = menu.getItem(1)
                    menuItem.title = resources.getString(R.string.order)
                    menuItem.setIcon(R.drawable.menu_bottom_order)
                    val navigation = MainActivity.navigation!!
                    val menuItemId = menuItem.itemId
                    navigation.removeBadge(menuItemId)
                } else {
                    // The Arabic branch edits menu index 2, while the English branch edits index
                    // 1.
                    val menuItem = menu.getItem(2)
                    menuItem.title = resources.getString(R.string.order_ar)
                    menuItem.setIcon(R.drawable.menu_bottom_order)
                    val navigation = MainActivity.navigation!!
                    val menuItemId = menuItem.itemId
                    navigation.removeBadge(menuItemId)
                }
            } else {
                menu.getItem(1)
                if (LanguagePreferences(context).Language().equals("En")) {
                    val menuItem = menu.getItem(1)
                    menuItem.title = resources.getString(R.string.cart)
                    menuItem.setIcon(R.drawable.menu_bottom_cart)
                    val navigation = MainActivity.navigation!!
                    val menuItemId = menuItem.itemId
                    // getOrCreateBadge reuses the item's existing badge if one is present, so
                    // repeated resumes update a single badge instead of stacking new ones.
                    val badgeDrawable = navigation.getOrCreateBadge(menuItemId)
                    badgeDrawable.setVisible(true)
                    val count = LanguagePreferences(context).Totalcount()
                    badgeDrawable.number = count!!
                    badgeDrawable.backgroundColor = resources.getColor(R.color.yellow)
                } else {
                    val menuItem = menu.getItem(2)
                    menuItem.title = resources.getString(R.string.cart_ar)
                    menuItem.setIcon(R.drawable.menu_bottom_cart)
                    val navigation = MainActivity.navigation!!
                    val menuItemId = menuItem.itemId
                    val badgeDrawable = navigation.getOrCreateBadge(menuItemId)
                    badgeDrawable.setVisible(true)
                    val count = LanguagePreferences(context).Totalcount()
                    badgeDrawable.number = count!!
                    badgeDrawable.backgroundColor =
                        resources.getColor(R.color.yellow)
                }
            }
        } catch (e: Exception) {
        }
    }
}
