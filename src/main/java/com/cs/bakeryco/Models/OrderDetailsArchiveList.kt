/*
 * Describes, as Gson-mapped classes, the JSON body of an archived-order reply: a status flag with
 * English and Arabic messages wrapping a list of data entries. Each data entry holds order records
 * that nest line items, their add-ons, sub-items and special-cake details, plus a tracking
 * history. Gson fills each property from the JSON key named in its @SerializedName and creates
 * objects through their no-argument constructors, so the declared defaults remain for any key the
 * reply omits. The nested classes implement Serializable, so a parsed order graph below the outer
 * wrapper can be written out with Java serialization as one object tree.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The outer wrapper is the only class here that does not implement Serializable, so only its
 * nested entries can be handed on through Java serialization.
 */
class OrderDetailsArchiveList {

    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity>? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null
    /**
     * A primitive Boolean, so a missing Status key reads as false, the same as an explicit
     * failure.
     */
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    /**
     * Adds only a level of nesting: each data entry carries its own list of order records, so
     * reaching an order takes data, then orderJson, then an index.
     */
    class DataEntity : Serializable {


        @SerializedName("OrderJson")
        @Expose
        var orderJson: ArrayList<OrderJsonEntity>? = null

    }

    class OrderJsonEntity : Serializable {

        /**
         * Dates and times in this class arrive as raw strings, and nothing here parses or checks
         * their format.
         */
        @SerializedName("OrderDate")
        @Expose
        var orderDate: String? = null


        /**
         * Key matching is case-sensitive, so lower-case names such as mobile, comments and
         * orderType must match the reply exactly, or the property keeps its default.
         */
        @SerializedName("mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("OrderStatusAr")
        @Expose
        var orderStatusAr: String? = null


        var wallet: Double = 0.0

        @SerializedName("comments")
        @Expose
        var comments: String? = null


        @SerializedName("Items")
        @Expose
        var items: ArrayList<ItemsEntity>? = null




        /**
         * Ids and counts default to 0 when absent, which cannot be told apart from a real 0 sent
         * by the server.
         */
        @SerializedName("PaymentTypeId")
        @Expose
        var paymentTypeId: Int = 0


        @SerializedName("TotalPrice")
        @Expose
        var totalPrice: Double = 0.0


        @SerializedName("ReadyTime")
        @Expose
        var readyTime: String? = null


        @SerializedName("Expectedtime")
        @Expose
        var expectedtime: String? = null


        @SerializedName("AcceptedTime")
        @Expose
        var acceptedTime: String? = null


        @SerializedName("DeliveryCharge")
        @Expose
        var deliveryCharge: Double = 0.0


        @SerializedName("Tracking")
        @Expose
        var tracking: ArrayList<TrackingEntity>? = null


        @SerializedName("Vat")
        @Expose
        var vat: Double = 0.0

        @SerializedName("VatPercentage")
        @Expose
        var vatPercentage: Int = 0

        /**
         * Held as text while TotalPrice, Vat, Discount and NetTotal are doubles; Gson's string
         * reader also accepts a JSON number here, but any arithmetic needs an explicit conversion
         * first.
         */
        @SerializedName("SubTotal")
        @Expose
        var subTotal: String? = null

        @SerializedName("Discount")
        @Expose
        var discount: Double = 0.0

        @SerializedName("orderType")
        @Expose
        var orderType: String? = null


        @SerializedName("FullName")
        @Expose
        var fullName: String? = null


        /**
         * Coordinates stay strings, so any map or distance use must parse them and cope with null
         * or blank values.
         */
        @SerializedName("Latitude")
        @Expose
        var latitude: String? = null


        @SerializedName("Longitude")
        @Expose
        var longitude: String? = null

        @SerializedName("PromoCode")
        @Expose
        var promoCode: String? = null


        @SerializedName("DeviceToken")
        @Expose
        var deviceToken: String? = null


        @SerializedName("CAddress")
        @Expose
        var cAddress: String? = null


        @SerializedName("CurrentTime")
        @Expose
        var currentTime: String? = null


        @SerializedName("DeviceToken1")
        @Expose
        var deviceToken1: String? = null


        @SerializedName("OrderStatus")
        @Expose
        var orderStatus: String? = null


        @SerializedName("PaymentType")
        @Expose
        var paymentType: String? = null


        @SerializedName("PaymentTypeAr")
        @Expose
        var paymentTypeAr: String? = null

        @SerializedName("Invoice")
        @Expose
        var invoice: String? = null


        @SerializedName("PaymentIcon")
        @Expose
        var paymentIcon: String? = null

        @SerializedName("NetTotal")
        @Expose
        var netTotal: Double = 0.0

        @SerializedName("OrderStatusId")
        @Expose
        var orderStatusId: Int = 0


        @SerializedName("orderTypeAr")
        @Expose
        var orderTypeAr: String? = null


        @SerializedName("ShippingTime")
        @Expose
        var shippingTime: String? = null


        @SerializedName("StoreName")
        @Expose
        var storeName: String? = null


        @SerializedName("storeNameAr")
        @Expose
        var storeNameAr: String? = null


        @SerializedName("storeId")
        @Expose
        var storeId: Int = 0


        @SerializedName("HouseNo")
        @Expose
        var houseNo: String? = null


        @SerializedName("UserId")
        @Expose
        var userId: Int = 0


        @SerializedName("countofItems")
        @Expose
        var countofItems: Int = 0


        @SerializedName("StoreAddressEn")
        @Expose
        var storeAddressEn: String? = null


        @SerializedName("StoreAddressAr")
        @Expose
        var storeAddressAr: String? = null

        @SerializedName("Favourite")
        @Expose
        var favourite: Boolean = false
        @SerializedName("ExpectedDate")
        @Expose
        var expectedDate: String? = null

        @SerializedName("AddressId")
        @Expose
        var addressId: Int = 0
        /**
         * Like wallet, it is not annotated, so it is filled only if the JSON contains a
         * sectionType key; otherwise it stays 0 until set in code.
         */
        var sectionType: Int =0
    }

    /**
     * One ordered line item; its three nested lists describe add-ons, bundled sub-items and custom
     * cake details for that line.
     */
    class ItemsEntity : Serializable {
        @SerializedName("TotalPrice")
        @Expose
        var totalPrice: Double = 0.0
        /**
         * Amount is a string, unlike the numeric prices beside it.
         */
        @SerializedName("Amount")
        @Expose
        var amount: String? = null
        @SerializedName("ItemPrice")
        @Expose
        var itemPrice: Double = 0.0
        @SerializedName("ItemId")
        @Expose
        var itemId: Int = 0
        @SerializedName("RowNumber")
        @Expose
        var rowNumber: Int = 0
        @SerializedName("ItemNo")
        @Expose
        var itemNo: String? = null
        @SerializedName("ItemImage")
        @Expose
        var itemImage: String? = null
        @SerializedName("quantity")
        @Expose
        var quantity: Int = 0
        @SerializedName("Size")
        @Expose
        var size: Int = 0
        @SerializedName("ItemNameEn")
        @Expose
        var itemNameEn: String? = null
        @SerializedName("itemType")
        @Expose
        var itemType: String? = null
        @SerializedName("itemTypeAr")
        @Expose
        var itemTypeAr: String? = null
        @SerializedName("MaxOrderQty")
        @Expose
        var maxOrderQty: Int = 0
        @SerializedName("SKU")
        @Expose
        var sKU: String? = null
        @SerializedName("ItemNameAr")
        @Expose
        var itemNameAr: String?=null

        @SerializedName("Image")
        @Expose
        var image: String?=null

        @SerializedName("Weight")
        @Expose
        var weight: String?=null

        @SerializedName("WeightUOM")
        @Expose
        var weightUOM: String?=null


        @SerializedName("Length")
        @Expose
        var length: String?=null


        @SerializedName("Breadth")
        @Expose
        var breadth: String?=null


        @SerializedName("SpecialCake")
        @Expose
        var specialCake: Boolean = false

        @SerializedName("Height")
        @Expose
        var height: String?=null

        @SerializedName("ItemSubTotal")
        @Expose
        var itemSubTotal: Double= 0.0
        @SerializedName("comments")
        @Expose
        var comments: String? = null

        @SerializedName("OrderItemId")
        @Expose
        var orderItemId: Int= 0


        @SerializedName("OrderId")
        @Expose
        var orderId: Int= 0


        /**
         * Unlike the two lists below, this one starts null, so an omitted Additionals key leaves
         * no list at all.
         */
        @SerializedName("Additionals")
        @Expose
        var additionals: ArrayList<Additionals>? = null

        /**
         * Starts as an empty list, so an omitted key still gives a list to iterate. An explicit
         * JSON null replaces it with null, so the type has to stay nullable.
         */
        @SerializedName("OrderSubItems")
        @Expose
        var orderSubItems: ArrayList<OrderSubItems>? = ArrayList()

        @SerializedName("OrderSpecialCakeItem")
        @Expose
        var orderSpecialCakeItem: ArrayList<OrderSpecialCakeItem>? = ArrayList()
    }

    class Additionals : Serializable {
        @SerializedName("ModifierId")
        @Expose
        var modifierId: Int = 0
        /**
         * The add-on price comes as text, so summing it with item prices needs a conversion that
         * copes with null.
         */
        @SerializedName("additionalprice")
        @Expose
        var additionalprice: String? = null
        @SerializedName("ModifierImage")
        @Expose
        var modifierImage: String? = null
        @SerializedName("Modifier")
        @Expose
        var modifier: String? = null
        @SerializedName("ItemId")
        @Expose
        var itemId: Int = 0
        @SerializedName("AdditionalAr")
        @Expose
        var additionalAr: String? = null
        @SerializedName("Qty")
        @Expose
        var qty: Int = 0
        @SerializedName("Id")
        @Expose
        var id: Int = 0
        @SerializedName("AdditionalEn")
        @Expose
        var additionalEn: String? = null
    }

    class OrderSubItems : Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("OrderItemId")
        @Expose
        var orderItemId: Int = 0

        @SerializedName("OrderSubItemId")
        @Expose
        var orderSubItemId: Int = 0

        /**
         * Non-null strings default to empty, so a missing name shows as blank rather than null.
         */
        @SerializedName("ItemName")
        @Expose
        var itemName: String = ""

        @SerializedName("ItemName_Ar")
        @Expose
        var itemName_Ar: String = ""

        @SerializedName("Qty")
        @Expose
        var qty: Int = 0

    }

    /**
     * One layer of a custom cake, reached through OrderSpecialCakeItem.orderItemCakeLayers;
     * LayerNo numbers it within that list, and nothing here sorts by it.
     */
    class OrderItemCakeLayers : Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("LayerNo")
        @Expose
        var layerNo: Int = 0

        /**
         * Key spellings such as FlvourEn must stay exactly as written, because Gson needs the
         * exact key text; changing them would stop those values from loading.
         */
        @SerializedName("FlvourEn")
        @Expose
        var flvourEn: String = ""

        @SerializedName("FlvourAr")
        @Expose
        var flvourAr: String = ""

        @SerializedName("FlavourImage")
        @Expose
        var FlavourImage: String = ""

    }

    class OrderSpecialCakeItem : Serializable {

        @SerializedName("Shape")
        @Expose
        var shape: String = ""

        /**
         * Layers is a plain count held apart from orderItemCakeLayers, and nothing here keeps the
         * two in step.
         */
        @SerializedName("Layers")
        @Expose
        var layers: Int = 0

        @SerializedName("RefImage")
        @Expose
        var refImage: String = ""

        @SerializedName("OrderItemCakeLayers")
        @Expose
        var orderItemCakeLayers: ArrayList<OrderItemCakeLayers>? = ArrayList()

        @SerializedName("MessageOnCake")
        @Expose
        var messageOnCake: String = ""

        @SerializedName("ImsgrOnCake")
        @Expose
        var imsgrOnCake: String = ""

    }

    /**
     * One status change in an order's history, reached through OrderJsonEntity.tracking; entries
     * keep the order the JSON array gives them.
     */
    class TrackingEntity : Serializable {
        @SerializedName("OrderStatus")
        @Expose
        var orderStatus: String? = null
        @SerializedName("AcceptedBy")
        @Expose
        var acceptedBy: Int = 0
        @SerializedName("Id")
        @Expose
        var id: Int = 0
        @SerializedName("TrackingTime")
        @Expose
        var trackingTime: String? = null
        @SerializedName("ActionBy")
        @Expose
        var actionBy: String? = null
        @SerializedName("OrderStatusAr")
        @Expose
        var orderStatusAr: String? = null
        /**
         * Refers back to an order by number only; the object holds no link to its parent record.
         */
        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0
    }
}
