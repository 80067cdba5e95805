/*
 * Holds one inbox entry's type, image, icon, English and Arabic messages and schedule date as
 * public JVM fields with Java-style setters.
 */
package com.cs.bakeryco.Models

class InboxSearchList {
    /**
     * The Int field defaults to 0 and every String field defaults to an empty string, so an unset
     * entry reads as empty rather than null.
     */
    @JvmField
    var inbox_pn_type: Int = 0

    @JvmField
    var inbox_img: String = ""

    @JvmField
    var inbox_icon: String = ""

    @JvmField
    var inbox_msg: String = ""

    @JvmField
    var inbox_msgAr: String = ""

    @JvmField
    var inbox_scheduleDate: String = ""
    fun setInbox_icon(inbox_icon: String) {
        this.inbox_icon = inbox_icon
    }

    fun setInbox_img(inbox_img: String) {
        this.inbox_img = inbox_img
    }

    fun setInbox_msg(inbox_msg: String) {
        this.inbox_msg = inbox_msg
    }

    fun setInbox_msgAr(inbox_msgAr: String) {
        this.inbox_msgAr = inbox_msgAr
    }

    fun setInbox_pn_type(inbox_pn_type: Int) {
        this.inbox_pn_type = inbox_pn_type
    }

    fun setInbox_scheduleDate(inbox_scheduleDate: String) {
        this.inbox_scheduleDate = inbox_scheduleDate
    }
}
