/*
 * Keeps app state between screens in Android SharedPreferences: the chosen language, cart totals
 * and store, the menu store and its location, order type and address, sign-in and subscription
 * flags, an order id, a date-time text and the figures of a pending payment. Three files are used.
 * "ChangeLanguage" holds only the language, and "PaymentData" holds only the PaymentData fields.
 * Every other helper returns the app's default preferences file, so those groups share one file
 * whatever the helper is called. Writers put their values and call apply(); readers return the
 * stored value or a fixed default such as 0, 0.0f, false, "" or "En".
 */
package com.cs.bakeryco.Utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

//Constant
private const val KEY_LANGUAGE = "key_language"
private const val KEY_CURRENT_TIME = "key_current_time"
private const val KEY_EXPECTED_TIME = "key_expected_time"
private const val KEY_ISVISA = "key_isvisa"
private const val KEY_ISMADA = "key_ismada"
private const val KEY_FREQUENCY_ID= "key_frequencyid"
private const val KEY_PAYMENT_STATUS_ORDERID= "key_payment_status_orderid"
private const val KEY_PREFDAY ="key_preferredDay"

private const val KEY_ISSUBSCRIPTION= "key_is_subscription"
private const val KEY_ORDERID= "key_order_id"
private const val KEY_CURRENTDATETIME="key_current_date_time"

//Constant
private const val KEY_STOREID = "key_store_id"
private const val KEY_STORENAMEEN = "key_storename_en"
private const val KEY_STORENAMEAR = "key_storename_ar"
private const val KEY_SUBTOTALCOUNT = "key_subtotalcount"
private const val KEY_SUBTOTALPRICE = "key_subtotalprice"
private const val KEY_NONSUBTOTALCOUNT = "key_nonsubtotalcount"
private const val KEY_NONSUBTOTALPRICE = "key_nonsubtotalprice"
private const val KEY_TOTALCOUNT = "key_totalcount"
private const val KEY_TOTALPRICE = "key_totalprice"

//Constant
private const val KEY_SIGNIN = "key_sign_in"

private const val KEY_MENUADDRESS = "key_menu_address"
private const val KEY_MENUSTOREID = "key_menu_store_id"
private const val KEY_MENUSTORENAMEEN = "key_menu_storename_en"
private const val KEY_MENUSTORENAMEAR = "key_menu_storename_ar"
private const val KEY_MENUSECTIONTYPE = "key_menu_sectionType"
private const val KEY_MENULAT = "key_menu_lat"
private const val KEY_MENULONG = "key_menu_long"

private const val KEY_ORDERTYPEID = "key_order_type_id"
private const val KEY_ADDRESSID = "key_address_id"

private const val KEY_PAYMENT_EST= "key_payment_est"
private const val KEY_SHIPPING_TIME= "key_shipping_time"
private const val KEY_ORDER_TYPE= "key_order_type"
private const val KEY_PREP_TIME= "key_preperation_time"
private const val KEY_TRAFFICMINS= "key_trafficMins"
private const val KEY_INVOICE_NO= "key_invoice_no"


/**
 * Each KEY_UPDATE_ name has the same text as its KEY_MENU or order-type counterpart, and both
 * groups go to the default file. UpdateMenuDetailsData and UpdateOrderTypeData therefore overwrite
 * the very entries that MenuDetailsData and OrderTypeData write, and MenuAddress(), OrderType()
 * and the like return whichever call ran last.
 */
private const val KEY_UPDATE_MENUADDRESS = "key_menu_address"
private const val KEY_UPDATE_MENUSTOREID = "key_menu_store_id"
private const val KEY_UPDATE_MENUSTORENAMEEN = "key_menu_storename_en"
private const val KEY_UPDATE_MENUSTORENAMEAR = "key_menu_storename_ar"
private const val KEY_UPDATE_MENUSECTIONTYPE = "key_menu_sectionType"
private const val KEY_UPDATE_MENULAT = "key_menu_lat"
private const val KEY_UPDATE_MENULONG = "key_menu_long"

private const val KEY_UPDATE_ORDERTYPEID = "key_order_type_id"
private const val KEY_UPDATE_ADDRESSID = "key_address_id"

private const val KEY_ADDRESSTYPE = "key_address_type"

/**
 * Holds no state beyond the application context and fetches the preferences again on every call,
 * so any two instances in the same app read and write the same entries.
 */
class LanguagePreferences(context: Context?) {

    /**
     * The application context is kept rather than the given one, so the object holds no activity.
     * A null context leaves appContext null, and the first call that reaches a "!!" then throws
     * NullPointerException.
     */
    private val appContext: Context? = context?.applicationContext

    private fun getPreference() : SharedPreferences {
        // Only KEY_LANGUAGE is ever written to this file, so clearing it resets nothing but the
        // language.
        return appContext!!.getSharedPreferences("ChangeLanguage", Context.MODE_PRIVATE)
    }

    private fun getSubCartDetails_preference() : SharedPreferences {
        // This helper and the others down to getOrderid_preference all return the same default
        // preferences file; their names sort callers, not storage.
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getNonsubCartDetails_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getCartDetails_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getMenuDetails_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getOrderType_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getUpdate_menuDetails_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getUpdate_orderType_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getSignin_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getCurrent_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getSubscribe_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }
    private fun getOrderid_preference() : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private fun getPayment_preference() : SharedPreferences {
        // A file of its own, so clearPaymentPrefData() can drop one payment's figures without
        // touching cart or menu state.
        return appContext!!.getSharedPreferences("PaymentData", Context.MODE_PRIVATE)
    }

    fun SignIn(signin : Boolean) {
        getSignin_preference().edit().putBoolean(KEY_SIGNIN, signin).apply()
    }

    fun OrderTypeData(ordertype : Int,addressid : Int) {

        // Both ids go into one edit and land together; addressId(String) can later replace only
        // the address.
        getOrderType_preference().edit()
            .putInt(KEY_ORDERTYPEID, ordertype)
            .putInt(KEY_ADDRESSID, addressid).apply()
    }

    /**
     * A null string argument makes putString remove that entry instead of storing null, so the
     * matching reader then returns its default "". Latitude and longitude are kept as text,
     * exactly as given.
     */
    fun MenuDetailsData(address: String?, storeid: Int,store_name_en : String? , store_name_ar : String? , sectiontype : Int, lat : String? , long : String?) {
        getMenuDetails_preference().edit()
            .putString(KEY_MENUADDRESS, address)
            .putInt(KEY_MENUSTOREID, storeid)
            .putString(KEY_MENUSTORENAMEEN, store_name_en)
            .putString(KEY_MENUSTORENAMEAR, store_name_ar)
            .putInt(KEY_MENUSECTIONTYPE, sectiontype)
            .putString(KEY_MENULAT, lat)
            .putString(KEY_MENULONG, long).apply()
    }

    fun UpdateOrderTypeData(ordertype : Int,addressid : Int) {

        getUpdate_orderType_preference().edit()
            .putInt(KEY_UPDATE_ORDERTYPEID, ordertype)
            .putInt(KEY_UPDATE_ADDRESSID, addressid).apply()
    }

    fun UpdateMenuDetailsData(address: String?, storeid: Int,store_name_en : String? , store_name_ar : String? , sectiontype : Int, lat : String? , long : String?) {
        getUpdate_menuDetails_preference().edit()
            .putString(KEY_UPDATE_MENUADDRESS, address)
            .putInt(KEY_UPDATE_MENUSTOREID, storeid)
            .putString(KEY_UPDATE_MENUSTORENAMEEN, store_name_en)
            .putString(KEY_UPDATE_MENUSTORENAMEAR, store_name_ar)
            .putInt(KEY_UPDATE_MENUSECTIONTYPE, sectiontype)
            .putString(KEY_UPDATE_MENULAT, lat)
            .putString(KEY_UPDATE_MENULONG, long).apply()
    }

    /**
     * The store id and names share the default file with the totals, so clearCartData() resets
     * them as well, and StoreId() goes back to 0.
     */
    fun StoreDetailsData(store_id:Int,store_name_en : String? , store_name_ar : String?) {

        getCartDetails_preference().edit()
            .putInt(KEY_STOREID, store_id)
            .putString(KEY_STORENAMEEN, store_name_en)
            .putString(KEY_STORENAMEAR, store_name_ar)
            .apply()
    }

    fun SubCartCountDetailsData(total_count:Int?) {
        // total_count!! throws NullPointerException before anything is written when the caller
        // passes null; the other nullable count and price writers below behave the same way.
        getSubCartDetails_preference().edit().putInt(KEY_SUBTOTALCOUNT, total_count!!).apply()
    }
    fun SubCartPriceDetailsData(total_price:Float?) {
        getSubCartDetails_preference().edit().putFloat(KEY_SUBTOTALPRICE, total_price!!).apply()
    }

    fun NonSubCartCountDetailsData(total_count:Int?) {
        getNonsubCartDetails_preference().edit().putInt(KEY_NONSUBTOTALCOUNT, total_count!!).apply()
    }
    fun NonSubCartPriceDetailsData(total_price:Float?) {
        getNonsubCartDetails_preference().edit().putFloat(KEY_NONSUBTOTALPRICE, total_price!!).apply()
    }

    fun CartCountDetailsData(total_count:Int?) {
        // Writes the same KEY_TOTALCOUNT entry as Totalcount(Int); the two differ only in taking a
        // nullable argument.
        getCartDetails_preference().edit().putInt(KEY_TOTALCOUNT, total_count!!).apply()
    }
    fun CartPriceDetailsData(total_price:Float?) {
        getCartDetails_preference().edit().putFloat(KEY_TOTALPRICE, total_price!!).apply()
    }

    fun Totalcount(total_count: Int) {
        getCartDetails_preference().edit().putInt(KEY_TOTALCOUNT, total_count).apply()
    }

    /**
     * The address id is kept as a number, as OrderTypeData stores it; text that is not a number
     * stores 0, no address.
     */
    fun addressId(addressid: String) {
        // Examples: "12" stores 12 and "-3" stores -3. "", "abc" and " 7" all store 0, because
        // toIntOrNull does not trim spaces, and 0 is also what AddressId() returns when nothing
        // was saved.
        getOrderType_preference().edit().putInt(KEY_ADDRESSID, addressid.toIntOrNull() ?: 0).apply()
    }

    fun addressType(addresstype: String) {
        getOrderType_preference().edit().putString(KEY_ADDRESSTYPE, addresstype).apply()
    }

    fun ChangelanguageData(language:String) {
        // Read by Language(), which falls back to "En" when nothing is stored or after
        // clearData().
        getPreference().edit().putString(KEY_LANGUAGE, language).apply()
    }
    fun CurrentDateTimeData(current_date_time:String) {
        getCurrent_preference()
            .edit()
            .putString(KEY_CURRENTDATETIME, current_date_time)
            .apply()
    }

    fun SubscribeData(isSubscribe:Boolean) {
        getSubscribe_preference().edit().putBoolean(KEY_ISSUBSCRIPTION, isSubscribe).apply()
    }

    fun OrderID(orderid:Int) {
        getOrderid_preference().edit().putInt(KEY_ORDERID, orderid).apply()
    }

    fun PaymentData(payment_est: String , shipping_time: String , order_type : Int, preperation_time : Float, trafficMins : Int, invoice_no : String, currentTime: String, expectedtime: String, isvisa : Boolean, ismada : Boolean , frequencyid : Int, payment_status_orderid : Int, preferredDay : String) {

        // All thirteen values go through one editor and one apply(), so they are replaced together
        // rather than one at a time.
        getPayment_preference().edit()
            .putString(KEY_PAYMENT_EST, payment_est)
            .putString(KEY_SHIPPING_TIME, shipping_time)
            .putInt(KEY_ORDER_TYPE, order_type)
            .putFloat(KEY_PREP_TIME, preperation_time)
            .putInt(KEY_TRAFFICMINS, trafficMins)
            .putString(KEY_INVOICE_NO, invoice_no)
            .putString(KEY_CURRENT_TIME, currentTime)
            .putString(KEY_EXPECTED_TIME, expectedtime)
            .putBoolean(KEY_ISVISA,isvisa)
            .putBoolean(KEY_ISMADA,ismada)
            .putInt(KEY_FREQUENCY_ID,frequencyid)
            .putInt(KEY_PAYMENT_STATUS_ORDERID,payment_status_orderid)
            .putString(KEY_PREFDAY,preferredDay)
            .apply()
    }

    fun clearPaymentPrefData() {
        // Empties the whole PaymentData file; afterwards PaymentOrderType() and the other payment
        // readers return 0, 0.0f, false or "".
        getPayment_preference().edit().clear().apply()
    }
    fun clearData() {
        // Clears only the ChangeLanguage file, so Language() returns "En" again while cart, menu
        // and payment data stay.
        getPreference().edit().clear().apply()
    }

    fun clearCartData() {
        // clear() empties the whole default preferences file, not only the cart keys. The menu,
        // order-type, sign-in, subscription, order-id and date-time entries kept here go too, and
        // so does the user data that UserPreferences keeps in that same file.
        getCartDetails_preference().edit().clear().apply()
    }

    fun OrderId(): Int? {
        // The nullable return types here and below never carry null. Each read passes a non-null
        // default, which comes back when the key is absent, and putString turns a null value into
        // a removal.
        return getOrderid_preference().getInt(KEY_ORDERID, 0)
    }

    fun IsSubscribe():Boolean? {
        return getSubscribe_preference().getBoolean(KEY_ISSUBSCRIPTION, false)
    }

    fun CurrentDateTime():String? {
        return getCurrent_preference().getString(KEY_CURRENTDATETIME,"")
    }

    fun Language():String? {
        return getPreference().getString(KEY_LANGUAGE,"En")
    }
    fun StoreId(): Int? {
        return getCartDetails_preference().getInt(KEY_STOREID, 0)
    }
    fun StorenameEn():String? {
        return getCartDetails_preference().getString(KEY_STORENAMEEN,"")
    }
    fun StorenameAr():String? {
        return getCartDetails_preference().getString(KEY_STORENAMEAR,"")
    }

    fun SubTotalcount():Int? {
        // Sub, non-sub and overall counts and prices sit under separate keys. Nothing here adds
        // them up, so each total is whatever its own writer last stored.
        return getSubCartDetails_preference().getInt(KEY_SUBTOTALCOUNT,0)
    }

    fun SubTotalprice():Float? {
        return getSubCartDetails_preference().getFloat(KEY_SUBTOTALPRICE,0.0f)
    }
    fun NonSubTotalcount():Int? {
        return getNonsubCartDetails_preference().getInt(KEY_NONSUBTOTALCOUNT,0)
    }

    fun NonSubTotalprice():Float? {
        return getNonsubCartDetails_preference().getFloat(KEY_NONSUBTOTALPRICE,0.0f)
    }
    /**
     * Shares its name with the writer Totalcount(Int); Kotlin tells the two apart by the argument
     * list.
     */
    fun Totalcount():Int? {
        return getCartDetails_preference().getInt(KEY_TOTALCOUNT,0)
    }

    fun Totalprice():Float? {
        return getCartDetails_preference().getFloat(KEY_TOTALPRICE,0.0f)
    }

    fun MenuAddress():String? {
        return getMenuDetails_preference().getString(KEY_MENUADDRESS,"")
    }
    fun MenuStoreId(): Int? {
        return getMenuDetails_preference().getInt(KEY_MENUSTOREID, 0)
    }
    fun MenuStorenameEn():String? {
        return getMenuDetails_preference().getString(KEY_MENUSTORENAMEEN,"")
    }
    fun MenuStorenameAr():String? {
        return getMenuDetails_preference().getString(KEY_MENUSTORENAMEAR,"")
    }
    fun MenuSectionType(): Int? {
        return getMenuDetails_preference().getInt(KEY_MENUSECTIONTYPE, 0)
    }
    fun MenuLat():String? {
        return getMenuDetails_preference().getString(KEY_MENULAT,"")
    }

    fun MenuLong():String? {
        return getMenuDetails_preference().getString(KEY_MENULONG,"")
    }

    fun OrderType(): Int? {
        // Returns 0 when neither OrderTypeData nor UpdateOrderTypeData has run since the default
        // file was last cleared.
        return getOrderType_preference().getInt(KEY_ORDERTYPEID, 0)
    }

    fun AddressId(): Int? {
        return getOrderType_preference().getInt(KEY_ADDRESSID, 0)
    }

    fun SignIn(): Boolean? {
        return getSignin_preference().getBoolean(KEY_SIGNIN,false)
    }

    fun Payment_est():String? {
        return getPayment_preference().getString(KEY_PAYMENT_EST,"")
    }

    fun Shipping_time():String? {
        return getPayment_preference().getString(KEY_SHIPPING_TIME,"")
    }
    fun PaymentOrderType():Int? {
        return getPayment_preference().getInt(KEY_ORDER_TYPE,0)
    }
    /**
     * Returns 0.0f before any PaymentData call or after clearPaymentPrefData().
     */
    fun PreperationTime():Float? {
        return getPayment_preference().getFloat(KEY_PREP_TIME,0.0f)
    }
    fun TrafficMins():Int? {
        return getPayment_preference().getInt(KEY_TRAFFICMINS,0)
    }
    fun InvoiceNo():String? {
        return getPayment_preference().getString(KEY_INVOICE_NO,"")
    }

    fun CurrentTime():String? {
        return getPayment_preference().getString(KEY_CURRENT_TIME,"")
    }

    fun ExpectedTime():String? {
        return getPayment_preference().getString(KEY_EXPECTED_TIME,"")
    }

    fun IsVisa():Boolean? {
        return getPayment_preference().getBoolean(KEY_ISVISA,false)
    }

    fun IsMada():Boolean? {
        return getPayment_preference().getBoolean(KEY_ISMADA,false)
    }

    fun FrequencyID():Int? {
        return getPayment_preference().getInt(KEY_FREQUENCY_ID,0)
    }

    fun PaymentStatusOrderID():Int? {
        return getPayment_preference().getInt(KEY_PAYMENT_STATUS_ORDERID,0)
    }

    fun PreferredDay():String? {
        return getPayment_preference().getString(KEY_PREFDAY,"")
    }
}
