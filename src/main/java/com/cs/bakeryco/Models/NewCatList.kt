/*
 * Holds one main category with English and Arabic names, an image and a list of subcategories.
 */
package com.cs.bakeryco.Models

import java.util.ArrayList

class NewCatList {
    private var cat: ArrayList<CategoryList>? = null
    var id: Int = 0

    @JvmField
    var mainCatEn : String? = null
    @JvmField
    var mainCatAr : String? = null
    var image : String? = ""

    // Unset until assigned; the setter only accepts a non-null list
    fun getCatlist(): ArrayList<CategoryList>? = cat

    fun setCatlist(cat: ArrayList<CategoryList>) {
        this.cat = cat
    }
    fun getMainCatAr(): String? = mainCatAr

    fun setMainCatAr(mainCatAr: String?) {
        this.mainCatAr = mainCatAr
    }

    fun getMainCatEn(): String? = mainCatEn

    fun setMainCatEn(mainCatEn: String?) {
        this.mainCatEn = mainCatEn
    }
}
