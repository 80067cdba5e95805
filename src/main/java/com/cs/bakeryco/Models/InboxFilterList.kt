package com.cs.bakeryco.Models

/**
 * Not a Gson model; the empty-string defaults mean the filter names are never null.
 */
class InboxFilterList {
    var id: Int = 0
    var filterAr = ""
    var filterEn = ""
}
