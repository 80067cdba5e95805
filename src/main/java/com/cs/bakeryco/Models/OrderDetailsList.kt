/*
 * Models the order-details response that Gson reads: a top-level envelope with a status flag, two
 * message texts and a list of DataEntity orders. Each order nests items (with additionals,
 * sub-items and customization records), tracking steps, order and driver ratings, driver details,
 * payment cards and frequency options. Gson fills fields by matching each @SerializedName key
 * exactly. Every class has a no-argument constructor, so a key absent from the JSON keeps the
 * initializer's default. The @Expose marks only matter when the Gson instance is built to exclude
 * unexposed fields.
 */
package com.cs.bakeryco.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * The envelope itself is not Serializable, but the nested classes are. Kotlin nested classes hold
 * no reference to this outer class, so a DataEntity and everything under it can be Java-serialized
 * on its own.
 */
class OrderDetailsList {
    /**
     * Starts as an empty list, so a response with no Data key yields zero orders rather than null.
     */
    @SerializedName("Data")
    @Expose
    var data: ArrayList<DataEntity> = ArrayList()

    /**
     * Defaults to false, so a response lacking Status reads the same as an explicit false.
     */
    @SerializedName("Status")
    @Expose
    var status: Boolean = false

    /**
     * Stays null when the key is absent; MessageAr below behaves the same way.
     */
    @SerializedName("MessageEn")
    @Expose
    var messageEn: String? = null

    @SerializedName("MessageAr")
    @Expose
    var messageAr: String? = null

    class DataEntity : Serializable {
        /**
         * Gson key matching is case-sensitive. "StoreName" here and "storeNameAr" and "storeId"
         * below differ in casing, so each key must be kept exactly as the server spells it.
         */
        @SerializedName("StoreName")
        @Expose
        @JvmField
        var storeName: String? = null

        @SerializedName("storeNameAr")
        @Expose
        @JvmField
        var storeNameAr: String? = null

        @SerializedName("storeId")
        @Expose
        var storeId: Int = 0

        /**
         * Gson's String adapter also accepts numeric tokens, so a JSON value 12 is stored as "12".
         */
        @SerializedName("HouseNo")
        @Expose
        var houseNo: String? = null

        @SerializedName("mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("UserId")
        @Expose
        var userId: Int = 0

        @SerializedName("CAddress")
        @Expose
        @JvmField
        var cAddress: String? = null

        /**
         * Kept as raw text; nothing in this class parses dates or times.
         */
        @SerializedName("OrderDate")
        @Expose
        var orderDate: String? = null

        @SerializedName("NetTotal")
        @Expose
        @JvmField
        var netTotal: Double = 0.0

        /**
         * Null until the JSON supplies the list, and no getter wraps it, so callers must
         * null-check.
         */
        @SerializedName("Tracking")
        @Expose
        var tracking: ArrayList<TrackingEntity> ? = null

        /**
         * getDriverRatings() applies !! to this field, so reading it through the getter throws
         * when the key was absent.
         */
        @SerializedName("DriverRatings")
        @Expose
         @JvmField
         var driverRatings: ArrayList<DriverRatings> ? = null

        @SerializedName("OrderRatings")
        @Expose
         @JvmField
         var orderRatings: ArrayList<OrderRatings> ? = null

        @SerializedName("Items")
        @Expose
        @JvmField
        var items: ArrayList<ItemsEntity> ? = null

        @SerializedName("Invoice")
        @Expose
        @JvmField
        var invoice: String? = null

        /**
         * Stored as text: a JSON number 24.7 becomes "24.7". Latitude below works the same way.
         */
        @SerializedName("Longitude")
        @Expose
        var longitude: String? = null

        @SerializedName("Latitude")
        @Expose
        var latitude: String? = null

        @SerializedName("comments")
        @Expose
        var comments: String? = null

        /**
         * Both a numeric id and status texts are read. TrackingEntity reuses the "OrderStatus"
         * key, which Gson allows because names only need to be unique within one class.
         */
        @SerializedName("OrderStatusId")
        @Expose
        var orderStatusId: Int = 0

        @SerializedName("OrderStatus")
        @Expose
        @JvmField
        var orderStatus: String? = null

        @SerializedName("OrderStatusAr")
        @Expose
        var orderStatusAr: String? = null

        @SerializedName("Favourite")
        @Expose
        @JvmField
        var favourite: Boolean = false

        /**
         * The capitalized property name is kept as is; getIsSubscription() reads it.
         */
        @SerializedName("IsSubscription")
        @Expose
        @JvmField
        var IsSubscription: Boolean = false

        /**
         * A JSON integer such as 5 is read as 5.0. A missing key leaves 0.0, which cannot be told
         * apart from a real zero. The same holds for the other Double amounts below.
         */
        @SerializedName("DeliveryCharge")
        @Expose
        @JvmField
        var deliveryCharge: Double = 0.0

        @SerializedName("Discount")
        @Expose
        @JvmField
        var discount: Double = 0.0

        @SerializedName("Vat")
        @Expose
        @JvmField
        var vat: Double = 0.0

        @SerializedName("Wallet")
        @Expose
        @JvmField
        var wallet: Double = 0.0

        @SerializedName("CurrentTime")
        @Expose
        var currentTime: String? = null

        @SerializedName("ExpectedDate")
        @Expose
        @JvmField
        var expectedDate: String? = null

        /**
         * The key is spelled "Expectedtime" with a lowercase t, unlike "ExpectedDate" above.
         */
        @SerializedName("Expectedtime")
        @Expose
        var expectedtime: String? = null

        @SerializedName("FrequencyOptions")
        @Expose
        @JvmField
        var frequencyOptions: ArrayList<FrequencyOptions> ? = null

        @SerializedName("AcceptedTime")
        @Expose
        var acceptedTime: String? = null

        @SerializedName("ReadyTime")
        @Expose
        var readyTime: String? = null

        @SerializedName("ShippingTime")
        @Expose
        @JvmField
        var shippingTime: String? = null

        /**
         * Int fields reject fractional JSON values: 3 and 3.0 parse, but 3.5 makes Gson throw a
         * syntax error.
         */
        @SerializedName("PartnerId")
        @Expose
        @JvmField
        var partnerId: Int = 0

        @SerializedName("ConsumedPoints")
        @Expose
        @JvmField
        var consumedPoints: Int = 0

        @SerializedName("RewardsEarned")
        @Expose
        @JvmField
        var rewardsEarned: Double = 0.0

        @SerializedName("ConsumedPointsAmount")
        @Expose
        @JvmField
        var consumedPointsAmount: Double = 0.0

        @SerializedName("ExtraRewards")
        @Expose
        var extraRewards: Double = 0.0

        @SerializedName("DeliveryChargeWithVAT")
        @Expose
        var deliveryChargeWithVAT: Double = 0.0

        @SerializedName("orderType")
        @Expose
        @JvmField
        var orderType: String? = null

        @SerializedName("orderTypeAr")
        @Expose
        var orderTypeAr: String? = null

        @SerializedName("DeviceToken")
        @Expose
        var deviceToken: String? = null

        /**
         * Bound to a separate key from DeviceToken. Two fields in one class mapping to the same
         * name would make Gson reject the class.
         */
        @SerializedName("DeviceToken1")
        @Expose
        var deviceToken1: String? = null

        @SerializedName("SectionType")
        @Expose
        @JvmField
        var sectionType: Int = 0

        /**
         * Read as an Int, so the JSON must carry a number here; a JSON true or false fails to
         * parse. IsPause below has the same constraint.
         */
        @SerializedName("IsSuspended")
        @Expose
        var IsSuspended: Int = 0

        @SerializedName("SubTotal")
        @Expose
        @JvmField
        var subTotal: Double = 0.0

        @SerializedName("TotalPrice")
        @Expose
        var totalPrice: Double = 0.0

        /**
         * Example: "VatPercentage": 15 or 15.0 gives 15, while 15.5 fails the whole parse.
         */
        @SerializedName("VatPercentage")
        @Expose
        @JvmField
        var vatPercentage: Int = 0

        @SerializedName("AddressId")
        @Expose
        var addressId: Int = 0

        @SerializedName("FrequencyDiscount")
        @Expose
        @JvmField
        var frequencyDiscount: Double = 0.0

        @SerializedName("IsPause")
        @Expose
        var IsPause: Int = 0

        @SerializedName("SubscriptionId")
        @Expose
        @JvmField
        var SubscriptionId: Int = 0

        @SerializedName("Upcoming")
        @Expose
        var upcoming: Int = 0

        /**
         * The key is spelled "countofItems" exactly, in lowercase.
         */
        @SerializedName("countofItems")
        @Expose
        @JvmField
        var countofItems: Int = 0

        @SerializedName("PromoValue")
        @Expose
        var promoValue: Double = 0.0

        @SerializedName("AllowRating")
        @Expose
        @JvmField
        var allowRating: Boolean = false

        @SerializedName("PaymentProcess")
        @Expose
        var PaymentProcess: Boolean = false

        /**
         * Null when the order has no driver block. getGalaxyDriverDetails() throws in that case,
         * so read this field directly when absence is possible.
         */
        @SerializedName("GalaxyDriverDetails")
        @Expose
        @JvmField
        var galaxyDriverDetails: GalaxyDriverDetailsEntity? = null

        @SerializedName("FullName")
        @Expose
        var fullName: String? = null

        @SerializedName("PaymentTypeId")
        @Expose
        var paymentTypeId: Int = 0

        @SerializedName("PaymentType")
        @Expose
        @JvmField
        var paymentType: String? = null

        @SerializedName("PaymentTypeAr")
        @Expose
        @JvmField
        var paymentTypeAr: String? = null

        @SerializedName("PaymentIcon")
        @Expose
        @JvmField
        var paymentIcon: String? = null

        /**
         * Null by default like the other nested lists; its getter applies !!.
         */
        @SerializedName("OrderPaymentDetails")
        @Expose
        @JvmField
        var orderPaymentDetails:ArrayList<OrderPaymentDetails> ? = null

        /**
         * Declared non-null with an empty-string default, so a missing key yields "" rather than
         * null. The String fields that follow use the same pattern.
         */
        @SerializedName("DriverRemarks")
        @Expose
         @JvmField
         var  driverRemarks: String = ""

        @SerializedName("TableNo")
        @Expose
         @JvmField
         var  tableNo: String = ""

        /**
         * Held as a plain String; nothing here parses its contents.
         */
        @SerializedName("CarJson")
        @Expose
         @JvmField
         var  carJson: String = ""


        @SerializedName("SubOrderNameEn")
        @Expose
         @JvmField
         var  subOrderNameEn: String = ""


        @SerializedName("SubOrderNameAr")
        @Expose
         @JvmField
         var  subOrderNameAr: String = ""

        @SerializedName("PromoCode")
        @Expose
         @JvmField
         var  promoCode: String = ""

          @SerializedName("registrationId")
          @Expose
          var  registrationId: String = ""

          @SerializedName("ShippingMethodEn")
          @Expose
          var  shippingMethodEn: String = ""
          @SerializedName("ShippingMethodAr")
          @Expose
          var  shippingMethodAr: String = ""


        @SerializedName("FrequencyNameEn")
        @Expose
         @JvmField
         var  frequencyNameEn: String = ""

        @SerializedName("FrequencyNameAr")
        @Expose
        @JvmField
        var  frequencyNameAr: String = ""

        /**
         * Typed as String even though it is an id; a JSON number 3 is stored as "3".
         */
        @SerializedName("FrequencyId")
        @Expose
         @JvmField
         var  frequencyId: String = ""

        @SerializedName("EarnPointsMsgAr")
        @Expose
        @JvmField
        var  earnPointsMsgAr: String = ""

        @SerializedName("EarnPointsMsgEn")
        @Expose
        @JvmField
        var  earnPointsMsgEn: String = ""

        @SerializedName("FavouriteName")
        @Expose
        @JvmField
        var favouriteName: String = ""

        fun getIsSubscription(): Boolean = IsSubscription

        fun getOrderStatus(): String? = orderStatus

        fun getOrderType(): String? = orderType

        fun getConsumedPoints(): Int = consumedPoints

        fun getAllowRating(): Boolean = allowRating

        fun getPromoCode(): String = promoCode

        fun getSubscriptionId(): Int = SubscriptionId

        fun getCAddress(): String? = cAddress

        fun getCarJson(): String = carJson

        fun getConsumedPointsAmount(): Double = consumedPointsAmount

        fun getCountofItems(): Int = countofItems

        fun getDeliveryCharge(): Double = deliveryCharge

        fun getDiscount(): Double = discount

        /**
         * Throws a NullPointerException when the list was never set, for example when the JSON had
         * no DriverRatings key.
         */
        fun getDriverRatings(): ArrayList<DriverRatings> = driverRatings!!

        fun getDriverRemarks(): String = driverRemarks

        fun getEarnPointsMsgAr(): String = earnPointsMsgAr

        fun getEarnPointsMsgEn(): String = earnPointsMsgEn

        fun getExpectedDate(): String? = expectedDate

        fun getFavourite(): Boolean = favourite

        fun getFavouriteName(): String = favouriteName

        fun getFrequencyDiscount(): Double = frequencyDiscount

        fun getFrequencyId(): String = frequencyId

        fun getFrequencyNameAr(): String = frequencyNameAr

        fun getFrequencyNameEn(): String = frequencyNameEn

        /**
         * Throws when FrequencyOptions was absent; the other !! getters below (items, payment
         * details, order ratings, driver details) behave the same way.
         */
        fun getFrequencyOptions(): ArrayList<FrequencyOptions> = frequencyOptions!!

        /**
         * Call only when the JSON carried GalaxyDriverDetails; otherwise the !! throws.
         */
        fun getGalaxyDriverDetails(): GalaxyDriverDetailsEntity = galaxyDriverDetails!!

        fun getInvoice(): String? = invoice

        /**
         * Throws when the Items key was missing rather than returning an empty list.
         */
        fun getItems(): ArrayList<ItemsEntity> = items!!

        fun getNetTotal(): Double = netTotal

        fun getOrderPaymentDetails(): ArrayList<OrderPaymentDetails> = orderPaymentDetails!!

        fun getOrderRatings(): ArrayList<OrderRatings> = orderRatings!!

        fun getPartnerId(): Int = partnerId

        fun getPaymentIcon(): String? = paymentIcon

        fun getPaymentType(): String? = paymentType

        fun getPaymentTypeAr(): String? = paymentTypeAr

        fun getRewardsEarned(): Double = rewardsEarned

        fun getSectionType(): Int = sectionType

        fun getShippingTime(): String? = shippingTime

        fun getStoreName(): String? = storeName

        fun getStoreNameAr(): String? = storeNameAr

        fun getSubOrderNameAr(): String = subOrderNameAr

        fun getSubOrderNameEn(): String = subOrderNameEn

        fun getSubTotal(): Double = subTotal

        fun getTableNo(): String = tableNo

        fun getVat(): Double = vat

        fun getVatPercentage(): Int = vatPercentage

        fun getWallet(): Double = wallet
    }

    /**
     * Holds one line item of an order, with its pricing, rating state, photo and message flags,
     * and nested extras.
     */
    class ItemsEntity : Serializable {
        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("ItemId")
        @Expose
        var itemId: Int = 0

        @SerializedName("ItemNameEn")
        @Expose
        var itemNameEn: String? = null

        @SerializedName("ItemNameAr")
        @Expose
        var itemNameAr: String? = null

        @SerializedName("ItemPrice")
        @Expose
        var itemPrice: Double = 0.0

        @SerializedName("ItemNo")
        @Expose
        var itemNo: String? = null

        @SerializedName("itemType")
        @Expose
        var itemType: String? = null

        @SerializedName("itemTypeAr")
        @Expose
        var itemTypeAr: String? = null

        @SerializedName("quantity")
        @Expose
        var quantity: Int = 0

        @SerializedName("Amount")
        @Expose
        var amount: Double = 0.0

        @SerializedName("TotalPrice")
        @Expose
        var totalPrice: Double = 0.0

        @SerializedName("AllowRating")
        @Expose
        var allowRating: Boolean = false

        @SerializedName("RatingValue")
        @Expose
        var ratingValue: Int = 0

      @SerializedName("ItemImage")
        @Expose
        var itemImage: String? = null

        @SerializedName("PrintablePhoto")
        @Expose
        var printablePhoto: Boolean = false

        @SerializedName("ReferencePhoto")
        @Expose
        var referencePhoto: Boolean = false

        @SerializedName("IsBox")
        @Expose
        var isBox: Boolean = false

        @SerializedName("MsgOnGreetings")
        @Expose
        var msgOnGreetings: Boolean = false

        @SerializedName("ItemSubTotal")
        @Expose
        var itemSubTotal: Double = 0.0

        @SerializedName("FlatDiscount")
        @Expose
        @JvmField
        var flatDiscount: Double = 0.0

        @SerializedName("Size")
        @Expose
        var size: Int = 0

        @SerializedName("BoxQty")
        @Expose
        var boxQty: Int = 0

        @SerializedName("IsCustomised")
        @Expose
        var isCustomised: Boolean = false

        @SerializedName("MsgOnProduct")
        @Expose
        var msgOnProduct: Boolean = false

        @SerializedName("RowNumber")
        @Expose
        var rowNumber: Int = 0

        /**
         * Unlike subItems and customizedOrderDetails below, this list starts as null, so a missing
         * key leaves null here but an empty list there.
         */
        @SerializedName("Additionals")
        @Expose
      var additionals: ArrayList<AdditionalsEntity>? = null

        @SerializedName("ConsumedPoints")
        @Expose
        var consumedPoints: Int = 0

        @SerializedName("OrderItemId")
        @Expose
        var orderItemId: Int = 0



        /**
         * Defaults to an empty list and stays empty when the key is absent; an explicit JSON list
         * replaces it.
         */
        @SerializedName("SubItems")
        @Expose
       var subItems: ArrayList<SubItemsEntity>? = ArrayList()


        @SerializedName("CustomizedOrderDetails")
        @Expose
        var customizedOrderDetails: ArrayList<CustomizedOrderDetailsEntity>? = ArrayList()


        @SerializedName("PromoCode")
        @Expose
        var  promoCode: String = ""

        @SerializedName("RatingComment")
        @Expose
        var  ratingComment: String = ""

        /**
         * The Kotlin name differs from the JSON key: this property is filled from "ItemComments".
         */
        @SerializedName("ItemComments")
        @Expose
        var  comments: String? = ""

        @SerializedName("GrinderNameAr")
        @Expose
        var  grinderNameAr: String? = ""

        @SerializedName("GrinderNameEn")
        @Expose
        var  grinderNameEn: String? = ""

        fun getFlatDiscount(): Double = flatDiscount
    }

    /**
     * Holds one sub-item of a line item, with its quantity, unit price and display texts. The
     * String fields default to "" rather than null.
     */
    class SubItemsEntity : Serializable {

        @SerializedName("Quantity")
        @Expose
        var quantity: Int = 0

        @SerializedName("Price")
        @Expose
        var price: Double =0.0

        @SerializedName("AdditionalId")
        @Expose
        var additionalId: Int = 0


        @SerializedName("Image")
        @Expose
        var image: String? =""

        @SerializedName("NameAr")
        @Expose
        var  nameAr: String? =""

        @SerializedName("NameEn")
        @Expose
        var  nameEn: String? =""
    }
    /**
     * Holds the per-item customization texts and image references. Every String starts as "", so
     * absent keys read as empty.
     */
    class CustomizedOrderDetailsEntity : Serializable {

        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("MsgOnCard")
        @Expose
        var  msgOnCard: String= ""

        @SerializedName("MsgOnCake")
        @Expose
        var  msgOnCake: String= ""

        @SerializedName("ReferenceImage")
        @Expose
        var  referenceImage: String =  ""

        @SerializedName("PrintableImage")
        @Expose
        var  printableImage: String=  ""

    }
    /**
     * Holds one add-on attached to an item, with its price, names and group names.
     */
    class AdditionalsEntity : Serializable {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("ItemId")
        @Expose
        var itemId: Int = 0

        @SerializedName("additionalprice")
        @Expose
        var additionalprice: Double = 0.0

        @SerializedName("AdditionalEn")
        @Expose
        var additionalEn: String? = null

        @SerializedName("AdditionalAr")
        @Expose
        var additionalAr: String? = null

        /**
         * This field has no annotations. If Gson excludes unexposed fields, it is never read or
         * written and keeps 1 after parsing. Otherwise Gson binds it to the key "quantity".
         */
        var quantity: Int = 1

        @SerializedName("GroupNameAr")
        @Expose
        var groupNameAr: String? = ""

        @SerializedName("GroupNameEn")
        @Expose
        var  groupNameEn: String? = ""
    }

    /**
     * Has the same fields and keys as DriverRatings, but the two stay separate types, so a list of
     * one cannot be assigned to the other.
     */
    class OrderRatings : Serializable {
        @SerializedName("Id")
        @Expose
        var Id: Int = 0

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("Value")
        @Expose
        @JvmField
        var value: Int = 0

        fun getValue(): Int = value

        @SerializedName("OrderType")
        @Expose
        var orderType: String = ""

        @SerializedName("Comment")
        @Expose
        var comment:String ?=null

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false
    }


    /**
     * Holds a driver rating row for an order, with the same layout as OrderRatings.
     */
    class DriverRatings : Serializable {
        @SerializedName("Id")
        @Expose
        var Id: Int = 0
        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("Value")
        @Expose
        @JvmField
        var value: Int = 0

        fun getValue(): Int = value

        @SerializedName("OrderType")
        @Expose
        var orderType: String = ""

        @SerializedName("Comment")
        @Expose
        var comment:String ?=null

        @SerializedName("IsActive")
        @Expose
        var isActive: Boolean = false

    }


    /**
     * Driver details shown with the order. Serializable so it can travel with the order.
     */
    class GalaxyDriverDetailsEntity : Serializable {
        /**
         * Starts at 0.0, so a missing rating cannot be told apart from an explicit zero.
         */
        @SerializedName("Rating")
        @Expose
        @JvmField
        var rating: Double = 0.0

        @SerializedName("Driver")
        @Expose
        @JvmField
        var driver: String? = ""

        @SerializedName("Contact")
        @Expose
        var contact: String = ""

        @SerializedName("ProfilePic")
        @Expose
        @JvmField
        var profilePic: String = ""

        fun getRating(): Double = rating

        fun getDriver(): String? = driver

        fun getProfilePic(): String = profilePic
    }

    /**
     * Holds one payment card record. All values are Strings, so "05" keeps its leading zero, but a
     * JSON number 5 is stored as "5".
     */
    class OrderPaymentDetails: Serializable{
        @SerializedName("Id")
        @Expose
         var  id: Int = 0

        @SerializedName("FirstDigits")
        @Expose
         var  firstDigits: String = ""

        @SerializedName("LastDigits")
        @Expose
         @JvmField
         var  lastDigits: String = ""

        @SerializedName("CardHolder")
        @Expose
         var  cardHolder: String = ""

        @SerializedName("ExpireMonth")
        @Expose
         var  expireMonth: String = ""

        @SerializedName("ExpireYear")
        @Expose
         var  expireYear: String = ""

        @SerializedName("CardBrand")
        @Expose
         var  cardBrand: String = ""
        fun getLastDigits(): String = lastDigits
    }


    /**
     * Holds one status-change step of an order, with who acted and when.
     */
    class TrackingEntity : Serializable
    {
        @SerializedName("Id")
        @Expose
        var id: Int = 0

        @SerializedName("OrderId")
        @Expose
        var orderId: Int = 0

        @SerializedName("OrderStatus")
        @Expose
        var orderStatus: String? = null

        @SerializedName("OrderStatusAr")
        @Expose
        var orderStatusAr: String? = null

        @SerializedName("ActionBy")
        @Expose
        var actionBy: String? = null

        @SerializedName("AcceptedBy")
        @Expose
        var acceptedBy: Int = 0

        // Kept as raw text; nothing here parses or sorts by time.
        @SerializedName("TrackingTime")
        @Expose
        var trackingTime: String? = null
    }

    /**
     * Holds one selectable frequency option, made of an id and a display text.
     */
    class FrequencyOptions: Serializable{
        @SerializedName("Id")
        @Expose
         var  id: Int = 0

        /**
         * The key uses uppercase "EN", unlike the "En" suffix used elsewhere; it must match the
         * server's spelling exactly.
         */
        @SerializedName("OptionEN")
        @Expose
         var optionEN: String? = null
    }
}
