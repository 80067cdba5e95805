/*
 * Maps the JSON body of an order-tracking response into objects through Gson. TrackOrderList holds
 * the Status flag, two message variants and a list of DataEntity orders. Each DataEntity nests
 * items, tracking steps, store, address, user, driver and rating records, and each ItemsEntity
 * nests its additionals, sub-items and customisation details. Every field carries @Expose and a
 * @SerializedName key that must match the server's spelling and case exactly, so Kotlin properties
 * can be renamed but keys cannot. None of the classes hold logic; callers read the fields after
 * parsing.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Top-level response object, with every record class nested inside it and referenced as
 * TrackOrderList.DataEntity and so on. Every property has an initializer, so Gson builds each
 * class through its no-argument constructor. A key missing from the JSON therefore keeps the
 * initial value, while a key present with null writes null.
 */
class TrackOrderList {
    @Expose
    @SerializedName("MessageAr")

    var messageAr : String ?= null
    @Expose
    @SerializedName("MessageEn")

    var messageEn : String?= null

    /**
     * Defaults to false, so a response without Status reads as false. Gson skips a JSON null for
     * primitive fields, so a null also leaves false; the same holds for every Int, Double and
     * Boolean below.
     */
    @Expose
    @SerializedName("Status")

    var status : Boolean = false

    /**
     * Null when the Data key is absent, so callers must null-check before iterating.
     */
    @Expose
    @SerializedName("Data")
    var data : ArrayList<DataEntity> ?= null

    /**
     * One address entry; DataEntity.deliveryAddress holds these as a JSON array.
     */
    class DeliveryAddressEntity {
        @Expose
        @SerializedName("ContactNo")

        var contactNo : String ?= null

        @Expose
        @SerializedName("ContactPerson")

        var contactPerson : String ?= null

        @Expose
        @SerializedName("Details")

        var details : String ?= null

        @Expose
        @SerializedName("HouseName")

        var houseName : String ?= null

        /**
         * Coordinates are kept as strings, so turning them into numbers is left to the caller.
         */
        @Expose
        @SerializedName("Lat")

        var lat : String ?= null

        /**
         * The JvmName annotations fix the JVM accessors as getLong and setLong, which are the
         * names Java callers use for this property.
         */
        @Expose
        @SerializedName("Long")
        @get:JvmName("getLong")
        @set:JvmName("setLong")

        var long : String ?= null
    }
    class UserDetailsEntity {
        @Expose
        @SerializedName("Name")
        var name : String ?= null

        @Expose
        @SerializedName("Phone")

        var phone : String ?= null
    }
    /**
     * One step of an order's status history in DataEntity.tracking; time keeps the server's text
     * and is not parsed into a date.
     */
    class TrackingEntity {
        @Expose
        @SerializedName("Comment")

        var comment : String ?= null

        @Expose
        @SerializedName("OrderStatusAr")

        var orderStatusAr : String ?= null

        @Expose
        @SerializedName("OrderStatusEn")

        var orderStatusEn : String ?= null

        /**
         * Stays 0 when the key is absent or null, so a 0 here cannot be told apart from a missing
         * status.
         */
        @Expose
        @SerializedName("OrderStatusId")

        var orderStatusId : Int = 0

        @Expose
        @SerializedName("Time")

        var time : String ?= null
    }

    /**
     * Implements Serializable, as does CustomizedOrderDetailsEntity; these are the only two of the
     * twelve classes here that do. Both hold only strings and primitives, so they can pass through
     * Java serialization, for example as a Bundle extra.
     */
    class SubItemsEntity : Serializable {
        /**
         * Keys differ from AdditionalsEntity: AdditionalAr, Id, additionalprice and Qty here
         * versus NameAr, AdditionalId, Price and Quantity there. The same payload therefore cannot
         * be read into both classes.
         */
        @Expose
        @SerializedName("AdditionalAr")
        var nameAr: String ? = ""

        @Expose
        @SerializedName("AdditionalEn")
        var nameEn: String?= ""

        @Expose
        @SerializedName("Id")
        var additionalId: Int = 0

        /**
         * The lowercase key additionalprice must stay lowercase, because Gson matches names
         * case-sensitively.
         */
        @Expose
        @SerializedName("additionalprice")
        var price: Double = 0.0

        @Expose
        @SerializedName("Qty")
        var quantity: Int = 0

        @Expose
        @SerializedName("Image")
        var image: String ? = ""
    }

    /**
     * Its Strings are non-null and default to empty, but an explicit JSON null is still stored,
     * because Gson sets reference fields by reflection without Kotlin's null checks.
     */
    class CustomizedOrderDetailsEntity : Serializable {
        @Expose
        @SerializedName("Id")
        var id: Int = 0

        @Expose
        @SerializedName("MsgOnCard")
        var msgOnCard: String = ""

        @Expose
        @SerializedName("MsgOnCake")
        var msgOnCake: String = ""

        @Expose
        @SerializedName("ReferenceImage")
        var referenceImage: String = ""

        @Expose
        @SerializedName("PrintableImage")
        var printableImage: String = ""
    }

    /**
     * Same shape and keys as DriverRatingEntity; DataEntity keeps the two in separate lists,
     * orderRating and driverRating.
     */
    class OrderRatingEntity {
        @Expose
        @SerializedName("Comment")

        var comment : String = ""

        @Expose
        @SerializedName("Value")

        var value : Int = 0
    }
    /**
     * Store record read from the JSON array DataEntity.store; its coordinates are strings, as in
     * DeliveryAddressEntity.
     */
    class StoreEntity {
        @Expose
        @SerializedName("PhoneNumber")

        var phoneNumber : String ?= null

        @Expose
        @SerializedName("StoreAddressAr")

        var storeAddressAr : String ?= null

        @Expose
        @SerializedName("StoreAddressEn")

        var storeAddressEn : String ?= null

        @Expose
        @SerializedName("StoreCode")

        var storeCode : String ?= null

        @Expose
        @SerializedName("StoreLat")

        var storeLat : String ?= null

        @Expose
        @SerializedName("StoreLong")

        var storeLong : String ?= null

        @Expose
        @SerializedName("StoreNameAr")

        var storeNameAr : String ?= null

        @Expose
        @SerializedName("StoreNameEn")

        var storeNameEn : String ?= null
    }
    /**
     * Unlike the other nested records, DataEntity holds this as a single object rather than an
     * array, so the JSON value must be an object and Gson rejects an array in its place.
     */
    class GalaxyDriverDetailsEntity {
        @Expose
        @SerializedName("Driver")

        var driver : String ?= ""

        @Expose
        @SerializedName("Contact")

        var contact : String = ""

        @Expose
        @SerializedName("Rating")

        var rating : Double = 0.0

        @Expose
        @SerializedName("ProfilePic")

        var profilePic : String = ""

        @Expose
        @SerializedName("TrackingUrl")

        var trackingUrl : String ?= ""
    }
    class DriverRatingEntity {
        @Expose
        @SerializedName("Comment")

        var comment : String = ""

        @Expose
        @SerializedName("Value")

        var value : Int = 0
    }
    /**
     * Reached through ItemsEntity.additionals.
     */
    class AdditionalsEntity {
        @Expose
        @SerializedName("AdditionalId")

        var additionalId : Int = 0

        @Expose
        @SerializedName("NameAr")

        var nameAr : String ?= null

        @Expose
        @SerializedName("NameEn")

        var nameEn : String ?= null

        @Expose
        @SerializedName("Price")

        var price : Double = 0.0

        @Expose
        @SerializedName("Quantity")

        var quantity : Int = 0

        @Expose
        @SerializedName("Image")

        var image : String ?= null

        @Expose
        @SerializedName("GroupId")

        var groupId : Int = 0

        /**
         * The group names default to empty while nameAr and nameEn default to null, so a missing
         * key yields "" for a group name but null for an item name.
         */
        @Expose
        @SerializedName("GroupNameAr")

        var groupNameAr : String? = ""

        @Expose
        @SerializedName("GroupNameEn")

        var groupNameEn : String? = ""
    }
    /**
     * One ordered line item. Despite the indentation, every property down to grinderNameEn belongs
     * to this class, including subItems, customizedOrderDetails, promoCode and category; the class
     * ends just before DataEntity.
     */
    class ItemsEntity {
        @Expose
        @SerializedName("Additionals")

        var additionals : ArrayList<AdditionalsEntity> ?= null

        @Expose
        @SerializedName("BoxQty")

        var boxQty : Int = 0

        @Expose
        @SerializedName("ConsumedPoints")

        var consumedPoints : Int = 0

        @Expose
        @SerializedName("FlatDiscount")

        var flatDiscount : Double = 0.0

        @Expose
        @SerializedName("Image")

        var image : String ?= null

        @Expose
        @SerializedName("IsBox")

        var isBox : Boolean = false

        @Expose
        @SerializedName("IsCustomised")

        var isCustomised : Boolean = false

        @Expose
        @SerializedName("ItemId")

        var itemId : Int = 0

        @Expose
        @SerializedName("ItemNameAr")

        var itemNameAr : String ?= null

        @Expose
        @SerializedName("ItemNameEn")

        var itemNameEn : String ?= null

        @Expose
        @SerializedName("ItemPrice")

        var itemPrice : Double = 0.0

        @Expose
        @SerializedName("ItemSubTotal")

        var itemSubTotal : Double = 0.0

        @Expose
        @SerializedName("ItemTotalPrice")

        var itemTotalPrice : Double = 0.0

        @Expose
        @SerializedName("itemTypeAr")

        var itemTypeAr : String ?= null

        @Expose
        @SerializedName("itemTypeEn")

        var itemTypeEn : String ?= null

        @Expose
        @SerializedName("MsgOnGreetings")

        var msgOnGreetings : Boolean = false

        @Expose
        @SerializedName("MsgOnProduct")

        var msgOnProduct : Boolean = false

        @Expose
        @SerializedName("OrderId")

        var orderId : Int = 0

        @Expose
        @SerializedName("OrderItemId")

        var orderItemId : Int = 0

        @Expose
        @SerializedName("PrintablePhoto")

        var printablePhoto : Boolean = false

        @Expose
        @SerializedName("Quantity")

        var quantity : Int = 0

        @Expose
        @SerializedName("RatingValue")

        var ratingValue : Int = 0

        @Expose
        @SerializedName("ReferencePhoto")

        var referencePhoto : Boolean = false

        @Expose
        @SerializedName("TotalPrice")

        var totalPrice : Double = 0.0

    /**
     * These lists start empty, so an absent key gives size 0, while a JSON null gives null; this
     * is why the types are nullable.
     */
    @Expose
        @SerializedName("SubItems")

        var subItems : ArrayList<SubItemsEntity> ?= ArrayList()

    @Expose
    @SerializedName("CustomizedOrderDetails")

    var customizedOrderDetails : ArrayList<CustomizedOrderDetailsEntity> ?= ArrayList()

    /**
     * Non-null here, while DataEntity.promoCode is nullable, so the two are read with different
     * null handling.
     */
    @Expose
    @SerializedName("PromoCode")

    var promoCode : String = ""

    @Expose
    @SerializedName("Category")

    var category : String = ""

        @Expose
        @SerializedName("RatingComment")

        var ratingComment : String = ""

        /**
         * The JSON key ItemComments maps to comments; keep the key if the property is renamed.
         */
        @Expose
        @SerializedName("ItemComments")

        var comments : String = ""

        @Expose
        @SerializedName("GrinderNameAr")
        var grinderNameAr : String? = ""

        @Expose
        @SerializedName("GrinderNameEn")
        var grinderNameEn : String? = ""
    }
    /**
     * One order. List fields initialised with ArrayList() (driverRating, items, orderRating) stay
     * empty when their key is absent, while deliveryAddress, store, tracking and userDetails stay
     * null. For example, a response without Tracking or Items gives tracking == null but
     * items.size == 0.
     */
    class DataEntity {
        @Expose
        @SerializedName("ConsumedPoints")

        var consumedPoints : Int = 0

        @Expose
        @SerializedName("ConsumedPointsAmount")

        var consumedPointsAmount : Double = 0.0

        @Expose
        @SerializedName("CreatedOn")

        var createdOn : String ?= null

        @Expose
        @SerializedName("DeliveryAddress")

        var deliveryAddress : ArrayList<DeliveryAddressEntity> ?= null

        @Expose
        @SerializedName("DeliveryCharge")

        var deliveryCharge : Double = 0.0

        @Expose
        @SerializedName("DeliveryChargeWithVAT")

        var deliveryChargeWithVAT : Double = 0.0

        @Expose
        @SerializedName("Discount")

        var discount : Double = 0.0

        @Expose
        @SerializedName("DriverRating")

        var driverRating : ArrayList<DriverRatingEntity> = ArrayList()

        @Expose
        @SerializedName("EnableCancel")

        var enableCancel : Boolean = false

        /**
         * The server key is spelled ExpecttedDateTime, and the SerializedName must keep that
         * spelling for the value to bind.
         */
        @Expose
        @SerializedName("ExpecttedDateTime")

        var expecttedDateTime : String ?= null

        @Expose
        @SerializedName("ExtraRewards")

        var extraRewards : Double = 0.0

        /**
         * The key Favourite binds to the property favorite.
         */
        @Expose
        @SerializedName("Favourite")

        var favorite : Boolean = false

        @Expose
        @SerializedName("GalaxyDriverDetails")

        var galaxyDriverDetails : GalaxyDriverDetailsEntity ?= null

        @Expose
        @SerializedName("InvoiceNo")

        var invoiceNo : String ?= null

        /**
         * The key ItemTotal binds to itemPrice, while ItemsEntity binds itemPrice to ItemPrice.
         * The same property name therefore reads different keys in the two classes.
         */
        @Expose
        @SerializedName("ItemTotal")

        var itemPrice : Double = 0.0

        @Expose
        @SerializedName("ItemSubTotal")

        var itemSubTotal : Double = 0.0

        @Expose
        @SerializedName("Items")

        var items : ArrayList<ItemsEntity> = ArrayList()

        @Expose
        @SerializedName("NetTotal")

        var netTotal : Double = 0.0

        @Expose
        @SerializedName("OrderId")

        var orderId : Int = 0

        @Expose
        @SerializedName("OrderRating")

        var orderRating : ArrayList<OrderRatingEntity> = ArrayList()

        @Expose
        @SerializedName("OrderStatusAr")

        var orderStatusAr : String ?= null

        @Expose
        @SerializedName("OrderStatusEn")

        var orderStatusEn : String ?= null

        @Expose
        @SerializedName("OrderStatusId")

        var orderStatusId : Int = 0

        @Expose
        @SerializedName("OrderTypeAr")

        var orderTypeAr : String ?= null

        @Expose
        @SerializedName("OrderTypeEn")

        var orderTypeEn : String ?= null

        /**
         * A String, while orderStatusId is an Int, so comparing it against numeric ids needs
         * parsing or textual comparison.
         */
        @Expose
        @SerializedName("OrderTypeId")

        var orderTypeId : String ?= null

        @Expose
        @SerializedName("PartnerId")

        var partnerId : Int = 0

        @Expose
        @SerializedName("PaymentTypeAr")

        var paymentTypeAr : String ?= null

        @Expose
        @SerializedName("PaymentTypeEn")

        var paymentTypeEn : String ?= null

        @Expose
        @SerializedName("RewardsEarned")

        var rewardsEarned : Double = 0.0

        @Expose
        @SerializedName("SectionType")

        var sectionType : Int = 0

        @Expose
        @SerializedName("ShippingTime")

        var shippingTime : String = ""

        @Expose
        @SerializedName("Store")

        var store : ArrayList<StoreEntity> ?= null

        @Expose
        @SerializedName("SubTotal")

        var subTotal : Double = 0.0

        @Expose
        @SerializedName("Tracking")

        var tracking : ArrayList<TrackingEntity> ?= null

        @Expose
        @SerializedName("UserDetails")

        var userDetails : ArrayList<UserDetailsEntity> ?= null

        /**
         * The keys Vatcharges and VatPecentage bind to vatCharges and vatPercentage; the keys keep
         * the server's spelling.
         */
        @Expose
        @SerializedName("Vatcharges")

        var vatCharges : Double = 0.0

        @Expose
        @SerializedName("VatPecentage")

        var vatPercentage : Double = 0.0

        @Expose
        @SerializedName("Wallet")

        var wallet : Double = 0.0

        @Expose
        @SerializedName("DriverRemarks")

        var driverRemarks : String = ""

        @Expose
        @SerializedName("TableNo")

        var tableNo : String = ""

        /**
         * Declared as String, so Gson keeps the value as text, and any structure inside it must be
         * parsed separately by the caller.
         */
        @Expose
        @SerializedName("CarJson")

        var carJson : String = ""

        @Expose
        @SerializedName("SubOrderNameEn")

        var subOrderNameEn : String = ""

        @Expose
        @SerializedName("SubOrderNameAr")

        var subOrderNameAr : String = ""

        /**
         * A boxed Int?, so unlike the primitive fields an explicit JSON null replaces the 0
         * default with null; cartItemsQuantity behaves the same way.
         */
        @Expose
        @SerializedName("Upcoming")

        var upcoming : Int? = 0

        @Expose
        @SerializedName("CartItemsQuantity")

        var cartItemsQuantity : Int? = 0
        @Expose
        @SerializedName("FrequencyNameAr")

        var frequencyNameAr : String = ""

        @Expose
        @SerializedName("FrequencyNameEn")

        var frequencyNameEn: String = ""

        @Expose
        @SerializedName("FrequencyId")

        var frequencyId : Int = 0

        /**
         * Nullable, with an empty default, so an absent key gives "" and a JSON null gives null.
         */
        @Expose
        @SerializedName("PromoCode")

        var promoCode : String ?= ""
        @Expose
        @SerializedName("IsSubscription")

        var isSubscription : Boolean = false

        /**
         * The Ar and En variants come from separate keys, and either may be empty when its key is
         * absent.
         */
        @Expose
        @SerializedName("EarnPointsMsgAr")

        var earnPointsMsgAr : String = ""

        @Expose
        @SerializedName("EarnPointsMsgEn")

        var earnPointsMsgEn: String = ""

    }
}
