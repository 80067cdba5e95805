/*
 * Holds one category's Arabic and English names and descriptions, image, ids and colors, and is
 * Serializable so it can be passed whole.
 */
package com.cs.bakeryco.Models

import java.io.Serializable

class CategoryList:Serializable {
    var descAr:String?=null
    var descEn:String?=null
    /**
     * Java callers see this getter as isDiscovery, not getDiscovery.
     */
    @get:JvmName("isDiscovery")
    var discovery:Boolean=false
    var id:Int=0
    var image:String?=null
    var nameAr:String?=null
    var nameEn:String?=null
    var storeid:Int=0
    /**
     * The colors are non-null and default to empty rather than null.
     */
    var foreGroundColor: String = ""
    var backgroundColor: String = ""
}
