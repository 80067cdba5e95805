package com.cs.bakeryco.Models

/**
 * Fields start non-null with defaults, so copying nullable values from InboxList into them needs a
 * fallback.
 */
class InboxSearchList {
    var inbox_pn_type: Int = 0

    var inbox_img: String = ""

    var inbox_icon: String = ""

    var inbox_msg: String = ""

    var inbox_msgAr: String = ""

    var inbox_scheduleDate: String = ""
}
