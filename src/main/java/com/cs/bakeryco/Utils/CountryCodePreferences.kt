package com.cs.bakeryco.Utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Key under which the list text is stored; any change makes the list stored under the old key
 * unreadable.
 */
private const val KEY_COUNTRY_LIST = "key_country_list"

/**
 * Keeps the last country list from the server, as its Gson JSON text, in a "CountryCode" file.
 */
class CountryCodePreferences(context: Context?) {

    private val appContext: Context? = context?.applicationContext

    private fun getPreference(): SharedPreferences {
        // Needs a non-null context at construction; with a null one, every read and write throws
        // here.
        return appContext!!.getSharedPreferences("CountryCode", Context.MODE_PRIVATE)
    }

    fun countryListData(countryList: String) {
        // apply() writes to disk in the background, but reads made right after it already see the
        // new text.
        getPreference().edit().putString(KEY_COUNTRY_LIST, countryList).apply()
    }

    /**
     * null when no list was stored yet.
     */
    fun countryCodeList(): String? {
        return getPreference().getString(KEY_COUNTRY_LIST, null)
    }
}
