/*
 * Gson mapping for a response that wraps a list of theme entries with the MessageAr and MessageEn
 * messages and a Status flag; Data lives in the companion object, and the constructor's List<Data>
 * refers to that class.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName

data class AllThemeList(
    @SerializedName("Data")
    var data: List<Data>,
    @SerializedName("MessageAr")
    var messageAr: String,
    @SerializedName("MessageEn")
    var messageEn: String,
    @SerializedName("Status")
    var status: Boolean
)
{
    companion object {
        data class Data(
            var TabBarColor:String,
            var AppBackgroundImg:String,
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
