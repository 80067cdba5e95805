/*
 * Gson mapping for a cart listing response that returns one DataEntity per cart. Each entry holds
 * the order type, store names and addresses, the item count, the subscription and section values,
 * and an optional list of UserAddressDetails. Both nested classes implement Serializable, so a
 * decoded entry can be serialized whole, together with its address list.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CartsInfoList {
    @Expose
    @SerializedName("MessageAr")
    var messageAr: String = ""

    @Expose
    @SerializedName("MessageEn")
    var messageEn: String = ""

    @Expose
    @SerializedName("Status")
    var status: Boolean = false

    /**
     * Stays null rather than empty when the response omits Data.
     */
    @Expose
    @SerializedName("Data")
    var data: ArrayList<DataEntity>? = null

    class DataEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("OrderTypeEn")
        var orderTypeEn: String? = null

        @Expose
        @SerializedName("OrderTypeAr")
        var orderTypeAr: String? = null

        @Expose
        @SerializedName("StoreId")
        var storeId: Int = 0

        @Expose
        @SerializedName("StoreNameEn")
        var storeNameEn: String? = null

        @Expose
        @SerializedName("StoreNameAr")
        var storeNameAr: String? = null

        @Expose
        @SerializedName("CartItemsQty")
        var cartItemsQty: Int = 0

        @Expose
        @SerializedName("StoreAddressEn")
        var storeAddressEn: String? = null

        @Expose
        @SerializedName("StoreAddressAr")
        var storeAddressAr: String? = null

        @Expose
        @SerializedName("IsSubscription")
        var isSubscription: Boolean = false

        /**
         * Declared as a non-null String, not an Int like the other ids, and it defaults to an
         * empty string when the key is missing.
         */
        @Expose
        @SerializedName("OrderTypeId")
        var orderTypeId: String = ""

        @Expose
        @SerializedName("SectionType")
        var sectionType: Int = 0

        /**
         * Nullable ArrayList, so null and an empty address list are separate cases for callers.
         */
        @Expose
        @SerializedName("UserAddressDetails")
        var userAddressDetails: ArrayList<UserAddressDetails>?= null

    }

    /**
     * Latitude and longitude are kept as strings, so callers must parse them before using them as
     * numbers.
     */
    class UserAddressDetails : Serializable{
        @Expose
        @SerializedName("Address")
        var address: String? = null

        @Expose
        @SerializedName("Latitude")
        var latitude: String? = null

        @Expose
        @SerializedName("Longitude")
        var longitude: String? = null

        /**
         * Read from the TypeId JSON key even though the property is named addressType.
         */
        @Expose
        @SerializedName("TypeId")
        var addressType: String? = null
    }
}
