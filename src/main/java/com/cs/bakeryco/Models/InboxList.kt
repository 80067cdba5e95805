/*
 * Maps an inbox response through Gson: a status flag, bilingual messages and a Data object holding
 * a filter list and a notification list. FiltersEntity has the same fields as InboxFilterList but
 * is a separate type.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InboxList {
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("Data")
    @Expose
    var data: DataEntity? = null

    class FiltersEntity {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("FilterAr")
        @Expose
        var filterAr: String? = null

        @SerializedName("FilterEn")
        @Expose
        var filterEn: String? = null
    }

    class NotificationEntity {

        /**
         * Each notification row carries its own TotalRowCount field, separate from how many rows
         * the list holds.
         */
        @SerializedName("TotalRowCount")
        @Expose
        var totalRowCount: Int = 0

        @SerializedName("MessageEn")
        @Expose
        var messageEn: String? = null

        @SerializedName("MessageAr")
        @Expose
        var messageAr: String? = null

        /**
         * The schedule date is kept as the raw JSON string, with no parsing here.
         */
        @SerializedName("ScheduleDate")
        @Expose
        var scheduleDate: String? = null

        @SerializedName("PNType")
        @Expose
        var pNType: Int = 0

        @SerializedName("Image")
        @Expose
        var image: String? = null

        @SerializedName("Icon")
        @Expose
        var icon: String? = null

        /**
         * The key "candelete" is all lowercase, unlike the other keys. Gson matches keys exactly,
         * so the JSON must use this spelling.
         */
        @SerializedName("candelete")
        @Expose
        var candelete: Boolean = false

        @SerializedName("UserId")
        @Expose
        var userId: Int = 0

        @SerializedName("UserType")
        @Expose
        var userType: Int = 0
    }

    /**
     * Either list is null when its key is absent, so callers must handle null as well as empty
     * lists.
     */
    class DataEntity {
        @SerializedName("Filters")
        @Expose
        var filters: ArrayList<FiltersEntity>? = null

        @SerializedName("Notification")
        @Expose
        var notification: ArrayList<NotificationEntity>? = null
    }
}
