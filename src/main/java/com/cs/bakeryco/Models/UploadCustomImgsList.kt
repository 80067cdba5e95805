/*
 * Gson target for an image-upload response that lists the returned image names alongside Status
 * and Arabic and English messages.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UploadCustomImgsList{
    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    /**
     * Starts as an empty list, so a response without Data leaves an empty list rather than null.
     */
    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity> = ArrayList()

    class DataEntity{
        @SerializedName("ImageName")
        @Expose
        var imageName: String? = ""
    }
}
