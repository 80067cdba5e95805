/*
 * Plain mutable holder for a category id, two names and an image string, with no serialization
 * annotations.
 */
package com.cs.bakeryco.Models

class CategoryItemList {

    var catId: Int = 0
    var catNameEn: String = ""
    var catNameAr: String = ""
    var catImage: String = ""
}
