package com.cs.bakeryco.Models

/** One discover-tab item with the category it opens; filled from StoreItemsList, not from JSON. */
class DiscoverItemsList {
    var itemId: Int = 0
    var itemNameEn: String? = null
    var itemNameAr: String? = null
    var itemImage: String? = null
    var catId: Int = 0
    var subCatId: Int = 0
    var subCategoryEn: String? = null
    var subCategoryAr: String? = null
}
