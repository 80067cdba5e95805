package com.cs.bakeryco.Models

/**
 * Data class with non-null fields: Gson fills missing JSON keys with null regardless, so a
 * response lacking a field yields null despite the declared type.
 */
data class AllThemeList(
    var data: List<Data>,
    var messageAr: String,
    var messageEn: String,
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
