package com.cs.bakeryco.Models

/**
 * One card of the home pop-up deck: a copy of a DashboardList.PopUpsEntity with its stores,
 * made by HomeFragment. Fields are set directly; the deck adapter reads them through getters.
 */
class DeckArrayList {
    @JvmField
    var id: Int = 0

    @JvmField
    var bannerName: String? = null

    @JvmField
    var bannerNameAr: String? = null

    @JvmField
    var bannerImageEn: String? = null

    @JvmField
    var bannerImageAr: String? = null

    @JvmField
    var isClick: Boolean = false

    @JvmField
    var mainCategoryId: Int = 0

    @JvmField
    var mainCategoryEn: String? = null

    @JvmField
    var mainCategoryAr: String? = null

    @JvmField
    var categoryId: Int = 0

    @JvmField
    var categoryEn: String? = null

    @JvmField
    var categoryAr: String? = null

    @JvmField
    var subCategoryId: Int = 0

    @JvmField
    var subCategoryEn: String? = null

    @JvmField
    var subCategoryAr: String? = null

    @JvmField
    var itemId: Int = 0

    @JvmField
    var itemEn: String? = null

    @JvmField
    var itemAr: String? = null

    @JvmField
    var dineId: Boolean = false

    @JvmField
    var takeAway: Boolean = false

    @JvmField
    var driveThru: Boolean = false

    @JvmField
    var delivery: Boolean = false

    @JvmField
    var sequenceId: Int = 0

    @JvmField
    var landingArea: Int = 0

    @JvmField
    var targetId: Int = 0

    @JvmField
    var navigateTo: Int = 0

    @JvmField
    var displayType: Int = 0

    @JvmField
    var externalUrl: String = ""

    @JvmField
    var bannerStoreType: Int = 0

    @JvmField
    var storeList: ArrayList<StoreListPopupEntity>? = null

    fun getBannerImageAr(): String? = bannerImageAr

    fun getBannerImageEn(): String? = bannerImageEn

    fun getBannerName(): String? = bannerName

    fun getBannerNameAr(): String? = bannerNameAr

    fun getBannerStoreType(): Int = bannerStoreType

    fun getCategoryAr(): String? = categoryAr

    fun getCategoryEn(): String? = categoryEn

    fun getCategoryId(): Int = categoryId

    fun getDelivery(): Boolean = delivery

    fun getDineId(): Boolean = dineId

    fun getDriveThru(): Boolean = driveThru

    fun getExternalUrl(): String = externalUrl

    fun getId(): Int = id

    fun getIsClick(): Boolean = isClick

    fun getItemAr(): String? = itemAr

    fun getItemEn(): String? = itemEn

    fun getItemId(): Int = itemId

    fun getNavigateTo(): Int = navigateTo

    fun getStoreList(): ArrayList<StoreListPopupEntity>? = storeList

    fun getSubCategoryId(): Int = subCategoryId

    fun getTakeAway(): Boolean = takeAway

    class StoreListPopupEntity {
        var id: Int = 0

        var storeCode: String? = null

        var nameEn: String? = null

        var nameAr: String? = null

        var descEn: String? = null

        var descAr: String? = null

        var landlineNo: String? = null

        var latitude: String? = null

        var storeType: Int = 0

        var longitude: String? = null

        var distance: String? = null

        var store_distance: Double = 0.0

        var mobileNo: String? = null

        var addressEn: String? = null

        var addressAr: String? = null

        var exclusiveForWomen: Boolean = false

        var storeStatus: Boolean = false

        var trending: Boolean = false

        var active: Boolean = false

        var imagePath: String? = null

        var favourite: Boolean = false

        var groupId: Int = 0

        var groupNameEn: String? = null

        var groupNameAr: String? = null

        var storeLaunchDate: String? = null

        var freeDrinkLimit: String? = null

        var countryId: Int = 0

        var countryNameEn: String? = null

        var countryNameAr: String? = null

        var is24x7: Boolean = false

        var isStoreCloseToday: Boolean = false

        var isShiftOpen: Boolean = false

        var currentDateTime: String? = null

        var shiftBusinessDate: String = ""

        var busySchedule: ArrayList<BusySchedulePopupEntity>? = null

        var shifts: ArrayList<ShiftsPopupEntity>? = null

        var facilities: ArrayList<FacilitiesPopupEntity>? = null

        var segments: ArrayList<SegmentsPopupEntity>? = null
    }

    class BusySchedulePopupEntity {
        var orderTypeId: Int = 0

        var busy: Boolean = false

        var opensInMinute: Int = 0

        val isBusy: Boolean
            get() = busy
    }

    class ShiftsPopupEntity {
        var id: Int = 0

        var shiftId: Int = 0

        var weekDay: Int = 0

        var startDateTime: String? = null

        var startTime: String? = null

        var endDateTime: String? = null

        var endTime: String? = null

        var isClose: Boolean = false

        var wkday: String? = null

        var businessDate: String? = null
    }

    class FacilitiesPopupEntity {
        var id: Int = 0

        var nameEn: String? = null

        var nameAr: String? = null

        var image: String? = null
    }

    class SegmentsPopupEntity {
        var id: Int = 0

        var nameEn: String? = null

        var nameAr: String? = null
    }
}
