/*
 * Gson target for a response holding Status, Arabic and English messages and one Data object.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.SerializedName

data class UpdateNVerifyEmailList(
    @SerializedName("Data")
    var data: DataEntity,
    @SerializedName("MessageAr")
    var messageAr: String,
    @SerializedName("MessageEn")
    var messageEn: String,
    @SerializedName("Status")
    var status: Boolean
) {
    /**
     * Unannotated, so the JSON keys must match these property names exactly.
     */
    data class DataEntity(
        var Email: String,
        var FullName: String,
        var Id: Int
    )
}
