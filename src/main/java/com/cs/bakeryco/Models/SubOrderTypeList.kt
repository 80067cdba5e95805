/*
 * Gson-mapped response for sub-order-type data: a status, Arabic/English messages and one
 * DataEntity object, not a list. DataEntity groups car brands, car colors, saved cars and the
 * sub-order types. Each CarsEntity stores brand and color names and a color code next to brandId
 * and colorId. All nested classes are Serializable; the envelope is not.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubOrderTypeList {

    @Expose
    @SerializedName("Data")
    var data: DataEntity? = null

    @Expose
    @SerializedName("MessageAr")
    var messageAr: String? = null

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String? = null

    @Expose
    @SerializedName("Status")
    var status: Boolean = false

    class DataEntity : Serializable {
        @Expose
        @SerializedName("CarBrands")
        @JvmField
        var carBrands: ArrayList<CarBrandsEntity>? = null

        @Expose
        @SerializedName("CarColors")
        @JvmField
        var carColors: ArrayList<CarColorsEntity>? = null

        @Expose
        @SerializedName("Cars")
        @JvmField
        var cars: ArrayList<CarsEntity>? = null

        @Expose
        @SerializedName("SubOrderTypes")
        var subOrderTypes: ArrayList<SubOrderTypesEntity>? = null
        /**
         * Returns the field's own list reference, not a copy, so changes a caller makes to it show
         * up in this DataEntity.
         */
        fun getCarBrands(): ArrayList<CarBrandsEntity>? = carBrands

        fun getCarColors(): ArrayList<CarColorsEntity>? = carColors

        fun getCars(): ArrayList<CarsEntity>? = cars
    }

    class CarBrandsEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null
    }

    class CarColorsEntity : Serializable {
        @Expose
        @SerializedName("ColorCode")
        var colorCode: String? = null

        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("NameAr")
        var nameAr: String? = null

        @Expose
        @SerializedName("NameEn")
        var nameEn: String? = null
    }

    class CarsEntity : Serializable {
        @Expose
        @SerializedName("BrandAr")
        var brandAr: String? = null

        @Expose
        @SerializedName("BrandEn")
        var brandEn: String? = null

        @Expose
        @SerializedName("BrandId")
        var brandId: Int = 0

        @Expose
        @SerializedName("ColorAr")
        var colorAr: String? = null

        @Expose
        @SerializedName("ColorCode")
        var colorCode: String? = null

        @Expose
        @SerializedName("ColorEn")
        var colorEn: String? = null

        @Expose
        @SerializedName("ColorId")
        var colorId: Int = 0

        @Expose
        @SerializedName("Id")
        var id: Int = 0

        /**
         * Kotlin names this getter isDefault() rather than getIsDefault(); Gson still reads the
         * IsDefault key through the annotation.
         */
        @Expose
        @SerializedName("IsDefault")
        var isDefault: Boolean = false

        @Expose
        @SerializedName("UserId")
        var userId: Int = 0

        @Expose
        @SerializedName("VehicleNumber")
        var vehicleNumber: String? = null
    }

    class SubOrderTypesEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String? = null

        @Expose
        @SerializedName("StoreId")
        var storeId: Int = 0

        @Expose
        @SerializedName("SubTypeAr")
        var subTypeAr: String? = null

        @Expose
        @SerializedName("SubTypeEn")
        var subTypeEn: String? = null
    }
}
