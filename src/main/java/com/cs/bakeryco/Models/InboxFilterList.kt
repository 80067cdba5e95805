/*
 * Holds one inbox filter with an id and Arabic and English labels, filled through explicit
 * setters.
 */
package com.cs.bakeryco.Models

class InboxFilterList {
    @JvmField
    var id: Int = 0
    @JvmField
    var filterAr = ""
    @JvmField
    var filterEn = ""

    fun setId(v: Int) { id = v }
    fun setFilterAr(v: String) { filterAr = v }
    fun setFilterEn(v: String) { filterEn = v }
}
