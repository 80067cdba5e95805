/*
 * Serializable category record whose JvmName annotations fix the accessor names that Java callers
 * see.
 */
package com.cs.bakeryco.Models

import java.io.Serializable

class PopupCategoryList:Serializable{

        var nameEn: String? = null
        var nameAr: String? = null
        var descEn: String? = null
        var descAr: String? = null
        var id: Int = 0
        var image: String? = null
        /**
         * Java sees the getter as isDiscovery instead of getDiscovery.
         */
        @get:JvmName("isDiscovery")
        var discovery: Boolean = false
        var storeid: Int = 0
        /**
         * Java sees getforeGroundColor and setforeGroundColor, with a lower-case f, in place of
         * the usual generated names.
         */
        @get:JvmName("getforeGroundColor")
        @set:JvmName("setforeGroundColor")
         var foreGroundColor: String? = ""
        @get:JvmName("getbackgroundColor")
        @set:JvmName("setbackgroundColor")
       var backgroundColor: String? = ""
}
