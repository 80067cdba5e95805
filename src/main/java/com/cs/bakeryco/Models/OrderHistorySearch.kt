/*
 * Mutable, flat holder of per-order values such as store names, invoice number, price, status,
 * favourite flag and payment display strings; it has no Gson annotations, so code fills it field
 * by field.
 */
package com.cs.bakeryco.Models

class OrderHistorySearch {

    var contactPerson: String? = null
    var sectionType: Int? = 0

     var storeNameEn: String? = null
    var storeNameAr: String? = null
    var invoice_no: String? = null
    var userAddress: String? = null
    var netPrice: Double? = null
    var orderId: Int? = 0
    var totalItems: Int? = 0
    var value1: Int? = 0
    var orderStatus: String? = null
    var storeAddressAr: String? = null
    var storeAddressEn: String? = null

    var ordertype: String? = null
    var expectedTime: String? = null
    @JvmField
    var favourite: Boolean? = false
    @JvmField
    var favouriteName: String? = null
    var isArchive: Boolean = false
    var isSubscription: Boolean = false
    var shippingTime: String =""
    var upcoming: Int? = 0
    var retryPayment: Int = 0
    var subscriptionId: Int = 0
    var lastDigits: String=""
    var paymentMode: String=""
    var paymentModeAr: String=""
    var paymentModeimg: String=""
    var registrationId: String=""

    fun setFavourite(v: Boolean?) { favourite = v }
    fun setFavouriteName(v: String?) { favouriteName = v }
}
