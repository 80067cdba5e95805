/*
 * Handles the store-category response for HomeFragment and fills the fragment's horizontal menu
 * row with it. On a successful HTTP response whose body has status true, onResponse walks the
 * two-level tree data.newCategory[k].category[l] and copies each subcategory into several lists.
 * The flat CategoryItemList list is the one handed to a new MenuCatListAdapter on
 * homeFragment.menu_list. The layout direction follows the saved language. onFailure instead shows
 * a short toast chosen by connectivity status and language. Both methods reach the fragment
 * through requireActivity, which throws when the fragment is detached; the surrounding catch
 * blocks then end the call with no UI change.
 */
package com.cs.bakeryco.Fragments

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cs.bakeryco.Adapters.MenuCatListAdapter
import com.cs.bakeryco.Models.CategoryItemList
import com.cs.bakeryco.Models.CategoryList
import com.cs.bakeryco.Models.NewCatList
import com.cs.bakeryco.Models.PopupCategoryList
import com.cs.bakeryco.Models.StoreCategoryList
import com.cs.bakeryco.R
import com.cs.bakeryco.Utils.LanguagePreferences
import com.cs.bakeryco.Widgets.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps only the fragment reference. Retrofit calls either onResponse or onFailure for each
 * enqueued call, and this callback writes menuAdapter and menu_list back onto that fragment.
 */
class HomeStoreCatCallback(private val homeFragment: HomeFragment) : Callback<StoreCategoryList> {

    override fun onResponse(call: Call<StoreCategoryList>, response: Response<StoreCategoryList>) {
        // A non-2xx response, or a body whose status is false, falls through and leaves the menu
        // row as it was.
        if (response.isSuccessful) {
            val newSubCategory = response.body()!!
            if (newSubCategory.status) {
                try {
                    run {
                        // catCount only feeds the log line below. The loops re-read the same list
                        // through the full path.
                        val catCount = newSubCategory.data!!.newCategory!!
                        Log.i("TAG", "onResponse: " + catCount.size)
                        val catItemCount = ArrayList<Any>()
                        val catItemArraylist = ArrayList<NewCatList>()
                        val categoryItemArray = ArrayList<PopupCategoryList>()
                        catItemArraylist.clear()
                        categoryItemArray.clear()
                        val ItemCategoryList = ArrayList<CategoryItemList>()
                        val itemcount = newSubCategory.data!!.newCategory!!.size
                        // The first pass builds one NewCatList per main category, holding its
                        // subcategories. It also appends every subcategory to the flat
                        // ItemCategoryList in order. For example, main categories with 3 and 2
                        // subcategories give 2 NewCatList entries and 5 flat entries, the first 3
                        // followed by the 2.
                        for (k in 0 until itemcount) {
                            val catlist = NewCatList()
                            catlist.id = newSubCategory.data!!.newCategory!![k]!!.id
                            catlist.mainCatEn = newSubCategory.data!!.newCategory!![k]!!.nameEn
                            catlist.mainCatAr = newSubCategory.data!!.newCategory!![k]!!.nameAr
                            catlist.image = newSubCategory.data!!.newCategory!![k]!!.image
                            val categoryItemList = ArrayList<CategoryList>()
                            val itemCatcount = newSubCategory.data!!.newCategory!![k]!!.category!!.size
                            for (l in 0 until itemCatcount) {
                                val itemCategory = CategoryItemList()
                                itemCategory.catId = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.id
                                // The English name, Arabic name and image are asserted non-null
                                // here. One null subcategory field throws, the catch below ends
                                // the method, and the adapter is never replaced.
                                itemCategory.catNameEn =
                                    newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.nameEn!!
                                itemCategory.catNameAr =
                                    newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.nameAr!!
                                itemCategory.catImage =
                                    newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.image!!
                                ItemCategoryList.add(itemCategory)
                                val categoryItemList1 = CategoryList()
                                categoryItemList1.id = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.id
                                categoryItemList1.nameAr = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.nameAr
                                categoryItemList1.nameEn = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.nameEn
                                categoryItemList1.descAr = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.descAr
                                categoryItemList1.descEn = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.descEn
                                categoryItemList1.image = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.image
                                // Both colours are asserted non-null for CategoryList, while the
                                // popup copy below takes them as they are.
                                categoryItemList1.backgroundColor =
                                    newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.backgroundColor!!
                                categoryItemList1.foreGroundColor =
                                    newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.foreGroundColor!!
                                // Every entry built by this callback starts with discovery false.
                                categoryItemList1.discovery = false
                                categoryItemList.add(categoryItemList1)
                            }
                            // Each main category gets its own fresh CategoryList list, created at
                            // the top of the outer loop, so subcategories never leak into the next
                            // main category.
                            catlist.setCatlist(categoryItemList)
                            catItemArraylist.add(catlist)
                        }

                        val catItemcount = newSubCategory.data!!.newCategory!!.size
                        // The second pass repeats the same k, l traversal, so categoryItemArray
                        // holds the same flattened sequence as ItemCategoryList, as
                        // PopupCategoryList objects.
                        for (k in 0 until catItemcount) {
                            val catItemlist =
                                newSubCategory.data!!.newCategory!![k]!!.category!!.size
                            for (l in 0 until catItemlist) {
                                val categoryItemList = PopupCategoryList()
                                categoryItemList.id = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.id
                                categoryItemList.nameAr = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.nameAr
                                categoryItemList.nameEn = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.nameEn
                                categoryItemList.descAr = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.descAr
                                categoryItemList.descEn = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.descEn
                                categoryItemList.image = newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.image
                                categoryItemList.backgroundColor = (newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.backgroundColor)
                                categoryItemList.foreGroundColor = (newSubCategory.data!!.newCategory!![k]!!.category!![l]!!.foreGroundColor)
                                categoryItemList.discovery = false
                                categoryItemArray.add(categoryItemList)
                            }
                        }

                        val layoutManager: LinearLayoutManager
                        // The comparison is case-sensitive: only exactly "En" gives the normal
                        // left-to-right row. Any other stored value, "en" included, takes the
                        // reversed branch. onFailure compares ignoring case.
                        if (LanguagePreferences(homeFragment.requireActivity() as Context).Language()
                                .equals("En", ignoreCase = false)
                        ) {
                            layoutManager = LinearLayoutManager(homeFragment.requireActivity() as Context, LinearLayoutManager.HORIZONTAL, false)
                        } else {
                            // reverseLayout true starts the horizontal row from the right for the
                            // non-English language.
                            layoutManager = LinearLayoutManager(homeFragment.requireActivity() as Context, LinearLayoutManager.HORIZONTAL, true)
                        }
                        // The layout manager is set before the adapter, so the new adapter is laid
                        // out in the chosen direction from its first bind.
                        homeFragment.menu_list!!.layoutManager = layoutManager
                        // The adapter gets the flat list in main-category order. The fragment
                        // keeps the instance in menuAdapter so other code can reach the same
                        // adapter the RecyclerView shows.
                        homeFragment.menuAdapter =
                            MenuCatListAdapter(homeFragment.requireActivity() as Context, ItemCategoryList, homeFragment.requireActivity() as Activity)
                        homeFragment.menu_list!!.adapter = homeFragment.menuAdapter


                    }
                } catch (e: Exception) {
                }

            }
        }
    }

    /**
     * Called when the request could not complete. It shows one toast and then logs the throwable.
     */
    override fun onFailure(call: Call<StoreCategoryList>, t: Throwable) {
        try {
            // The status string must equal "Not connected to Internet", ignoring case, to pick the
            // connection message. Any other status leads to the cannot-reach-server message.
            var status = NetworkUtil.getConnectivityStatusString(homeFragment.requireActivity() as Context)
            if (status.equals(
                    "Not connected to Internet",
                    ignoreCase = true
                )
            ) {
                // "En" in any letter case picks the English string resource. Every other language
                // value picks the _ar resource.
                if (LanguagePreferences(homeFragment.requireActivity() as Context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        homeFragment.requireActivity() as Context,
                        R.string.str_connection_error,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        homeFragment.requireActivity() as Context,
                        R.string.str_connection_error_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } else {
                // The same language rule applies to the server-unreachable message.
                if (LanguagePreferences(homeFragment.requireActivity() as Context).Language()
                        .equals("En", ignoreCase = true)
                ) {
                    Toast.makeText(
                        homeFragment.requireActivity() as Context,
                        R.string.cannot_reach_server,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    Toast.makeText(
                        homeFragment.requireActivity() as Context,
                        R.string.cannot_reach_server_ar,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            // The log runs only if the toast code did not throw. An exception from requireActivity
            // skips both the toast and the log.
            Log.i("TAG", "onFailure: " + t)
        } catch (e: Exception) {
        }
    }
}
