package com.cs.bakeryco.Models

/**
 * Fields are matched by property name with no annotations; "oTP" only binds to a JSON key spelled
 * exactly that way.
 */
class ResendOTPList {
    var MessageAr: String? = null
    var MessageEn: String? = null
    var Status = false
    var Data: DataEntry? = null

    class DataEntry {
        var id = 0
        var oTP: String? = null
    }
}
