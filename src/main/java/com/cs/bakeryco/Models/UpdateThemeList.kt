/*
 * Gson target for a theme response: Status, both messages and a list of theme entries with
 * colours, images, order and selection flags.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class UpdateThemeList(
    @SerializedName("Data")
    var data: ArrayList<Companion.Data>,
    @SerializedName("MessageAr")
    var messageAr: String,
    @SerializedName("MessageEn")
    var messageEn: String,
    @SerializedName("Status")
    var status: Boolean
) {
    companion object {
        /**
         * Nested in the companion, so it is referred to as Companion.Data; unannotated, so the
         * JSON keys must match these names.
         */
        data class Data(
            var TabBarColor: String,
            var AppBackgroundImg: String,
            var TextColor: String,
            var BackgroundColor: String,
            var DefaultSelection: Boolean,
            var DisplaySequence: Int,
            var ForegroundColor: String,
            var Id: Int,
            var Image: String,
            var IsSelected: Boolean,
            var ThemeName: String
        )
    }
}
