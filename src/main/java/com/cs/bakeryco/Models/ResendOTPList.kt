package com.cs.bakeryco.Models

/**
 * Fields are matched by property name with no annotations; "oTP" only binds to a JSON key spelled
 * exactly that way.
 */
class ResendOTPList {
    var messageAr: String? = null
    var messageEn: String? = null
    var status = false
    var data: DataEntry? = null

    class DataEntry {
        var id = 0
        var oTP: String? = null
    }
}
