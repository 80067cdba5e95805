package com.cs.bakeryco.Models

/**
 * With no Gson annotations, names are matched to JSON keys by property name, so renaming a
 * property breaks the mapping.
 */
class RatingList {
    var messageAr: String? = null
    var messageEn: String? = null
    var status = false
    var data: DataEntry? = null

    /**
     * Has no fields, so any content under Data is dropped.
     */
    class DataEntry
}
