package com.cs.bakeryco.Models

/**
 * With no Gson annotations, names are matched to JSON keys by property name, so renaming a
 * property breaks the mapping.
 */
class RatingList {
    var MessageAr: String? = null
    var MessageEn: String? = null
    var Status = false
    var Data: DataEntry? = null

    /**
     * Has no fields, so any content under Data is dropped.
     */
    class DataEntry
}
