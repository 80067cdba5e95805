package com.cs.bakeryco.Fragments

import android.util.Log
import androidx.fragment.app.Fragment
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.DeckArrayList
import com.cs.bakeryco.Widgets.BannerDetailsInterface

class HomeFragment : Fragment(), BannerDetailsInterface {


    private var deckArrayList: ArrayList<DeckArrayList> = ArrayList()
    private var popUps: ArrayList<DashboardList.PopUpsEntity> = ArrayList()

    // Rebuilds the deck list from the pop-up entries, starting one entry before the pop-up
    // matching reqCode, and copies each pop-up with its nested store data.
    private fun refreshDeck(reqCode: Int) {
        var scanIndex = 0  //index of the first pop-up put into the deck

        // A reqCode of 0, or one that matches no pop-up id, leaves scanIndex at 0, so the whole
        // pop-up list goes into the deck.
        if (reqCode != 0) {
            for (popUpIndex in popUps.indices) {
                if (reqCode == popUps[popUpIndex].id) {
                    // A match at index 0 keeps scanIndex at 0, so the deck starts one entry before
                    // the match only when there is an earlier entry. For example, pop-up ids [5,
                    // 8, 9] with reqCode 8 give scanIndex 0, and reqCode 9 gives scanIndex 1.
                    scanIndex = if (popUpIndex > 0) popUpIndex - 1 else scanIndex
                    // Only the first pop-up whose id equals reqCode sets the start; later pop-ups
                    // with the same id are ignored.
                    break
                }
            }
        }

        Log.d("TAG", "refreshDeck: $scanIndex")
        // The deck is cleared before it is refilled, so each call replaces the deck instead of
        // appending to it. An empty popUps list leaves the deck empty.
        deckArrayList.clear()
        // Entries are copied in popUps order from scanIndex to the end, so the deck keeps the
        // server's ordering and never wraps around to entries before scanIndex.
        for (deckIndex in scanIndex until popUps.size) {
            val deckArray = DeckArrayList()
            deckArray.id = popUps[deckIndex].id
            deckArray.bannerName = popUps[deckIndex].bannerName
            deckArray.bannerNameAr = popUps[deckIndex].bannerNameAr
            deckArray.bannerImageEn = popUps[deckIndex].bannerImageEn
            deckArray.bannerImageAr = popUps[deckIndex].bannerImageAr
            deckArray.isClick = popUps[deckIndex].isClick
            deckArray.mainCategoryId = popUps[deckIndex].mainCategoryId
            deckArray.mainCategoryEn = popUps[deckIndex].mainCategoryEn
            deckArray.mainCategoryAr = popUps[deckIndex].mainCategoryAr
            deckArray.categoryId = popUps[deckIndex].categoryId
            deckArray.categoryEn = popUps[deckIndex].categoryEn
            deckArray.categoryAr = popUps[deckIndex].categoryAr
            deckArray.subCategoryId = popUps[deckIndex].subCategoryId
            deckArray.subCategoryEn = popUps[deckIndex].subCategoryEn
            deckArray.subCategoryAr = popUps[deckIndex].subCategoryAr
            deckArray.itemId = popUps[deckIndex].itemId
            deckArray.itemEn = popUps[deckIndex].itemEn
            deckArray.itemAr = popUps[deckIndex].itemAr
            deckArray.dineId = popUps[deckIndex].dineId
            deckArray.takeAway = popUps[deckIndex].takeAway
            deckArray.driveThru = popUps[deckIndex].driveThru
            deckArray.delivery = popUps[deckIndex].delivery
            deckArray.sequenceId = popUps[deckIndex].sequenceId
            deckArray.landingArea = popUps[deckIndex].landingArea
            deckArray.targetId = popUps[deckIndex].targetId
            deckArray.navigateTo = popUps[deckIndex].navigateTo
            deckArray.displayType = popUps[deckIndex].displayType
            deckArray.externalUrl = popUps[deckIndex].externalUrl
            deckArray.bannerStoreType = popUps[deckIndex].bannerStoreType
            val storeListEntities:
                    ArrayList<DeckArrayList.StoreListPopupEntity> = ArrayList()
            // storeList must be non-null for every copied pop-up; a null list throws
            // NullPointerException and stops the rebuild with the deck only partly filled. An
            // empty list is allowed and gives an empty storeList on the deck entry.
            val storeList: ArrayList<DashboardList.StoreListPopupEntity> = popUps[deckIndex].storeList!!
            for (storeIndex in storeList.indices) {
                val storeListPopupEntity = DeckArrayList.StoreListPopupEntity()
                storeListPopupEntity.id = storeList[storeIndex].id
                storeListPopupEntity.storeCode = storeList[storeIndex].storeCode
                storeListPopupEntity.nameEn = storeList[storeIndex].nameEn
                storeListPopupEntity.nameAr = storeList[storeIndex].nameAr
                storeListPopupEntity.descEn = storeList[storeIndex].descEn
                storeListPopupEntity.descAr = storeList[storeIndex].descAr
                storeListPopupEntity.landlineNo = storeList[storeIndex].landlineNo
                storeListPopupEntity.latitude = storeList[storeIndex].latitude
                storeListPopupEntity.storeType = storeList[storeIndex].storeType
                storeListPopupEntity.longitude = storeList[storeIndex].longitude
                storeListPopupEntity.distance = storeList[storeIndex].distance
                storeListPopupEntity.store_distance = storeList[storeIndex].store_distance
                storeListPopupEntity.mobileNo = storeList[storeIndex].mobileNo
                storeListPopupEntity.addressEn = storeList[storeIndex].addressEn
                storeListPopupEntity.addressAr = storeList[storeIndex].addressAr
                storeListPopupEntity.exclusiveForWomen = storeList[storeIndex].exclusiveForWomen
                storeListPopupEntity.storeStatus = storeList[storeIndex].storeStatus
                // The source exposes these flags as isTrending and isActive, while the deck entity
                // names them trending and active.
                storeListPopupEntity.trending = storeList[storeIndex].isTrending
                storeListPopupEntity.active = storeList[storeIndex].isActive
                storeListPopupEntity.imagePath = storeList[storeIndex].imagePath
                storeListPopupEntity.favourite = storeList[storeIndex].favourite
                storeListPopupEntity.groupId = storeList[storeIndex].groupId
                storeListPopupEntity.groupNameEn = storeList[storeIndex].groupNameEn
                storeListPopupEntity.groupNameAr = storeList[storeIndex].groupNameAr
                storeListPopupEntity.storeLaunchDate = storeList[storeIndex].storeLaunchDate
                storeListPopupEntity.freeDrinkLimit = storeList[storeIndex].freeDrinkLimit
                storeListPopupEntity.countryId = storeList[storeIndex].countryId
                storeListPopupEntity.countryNameEn = storeList[storeIndex].countryNameEn
                storeListPopupEntity.countryNameAr = storeList[storeIndex].countryNameAr
                storeListPopupEntity.is24x7 = storeList[storeIndex].is24x7
                storeListPopupEntity.isStoreCloseToday = storeList[storeIndex].isStoreCloseToday
                storeListPopupEntity.isShiftOpen = storeList[storeIndex].isShiftOpen
                storeListPopupEntity.currentDateTime = storeList[storeIndex].currentDateTime
                storeListPopupEntity.shiftBusinessDate = storeList[storeIndex].shiftBusinessDate
                val busyScheduleEntities:
                        ArrayList<DeckArrayList.BusySchedulePopupEntity> = ArrayList()
                // busySchedule, shifts, facilities and segments must each be non-null on every
                // store, for the same reason as storeList.
                val busySchedule:
                        ArrayList<DashboardList.BusySchedulePopupEntity> = storeList[storeIndex].busySchedule!!
                // Busy-schedule entries are copied one by one into new DeckArrayList objects, so
                // the deck holds its own entity instances rather than the DashboardList ones.
                for (busyScheduleIndex in busySchedule.indices) {
                    val busySchedulePopupEntity = DeckArrayList.BusySchedulePopupEntity()
                    busySchedulePopupEntity.orderTypeId = busySchedule[busyScheduleIndex].orderTypeId
                    busySchedulePopupEntity.busy = busySchedule[busyScheduleIndex].isBusy
                    busySchedulePopupEntity.opensInMinute =
                            busySchedule[busyScheduleIndex].opensInMinute
                    busyScheduleEntities.add(busySchedulePopupEntity)
                }
                // The nested lists are attached to the store entry before the entry is added, so
                // every store in the deck comes with its schedule, shifts, facilities and segments
                // already set.
                storeListPopupEntity.busySchedule = busyScheduleEntities
                val shiftEntities: ArrayList<DeckArrayList.ShiftsPopupEntity> = ArrayList()
                val shifts: ArrayList<DashboardList.ShiftsPopupEntity> =
                    storeList[storeIndex].shifts!!
                for (shiftsIndex in shifts.indices) {
                    val shiftsPopupEntity = DeckArrayList.ShiftsPopupEntity()
                    shiftsPopupEntity.id = shifts[shiftsIndex].id
                    shiftsPopupEntity.shiftId = shifts[shiftsIndex].shiftId
                    shiftsPopupEntity.weekDay = shifts[shiftsIndex].weekDay
                    shiftsPopupEntity.startDateTime = shifts[shiftsIndex].startDateTime
                    shiftsPopupEntity.startTime = shifts[shiftsIndex].startTime
                    shiftsPopupEntity.endDateTime = shifts[shiftsIndex].endDateTime
                    shiftsPopupEntity.endTime = shifts[shiftsIndex].endTime
                    shiftsPopupEntity.isClose = shifts[shiftsIndex].isClose
                    shiftsPopupEntity.wkday = shifts[shiftsIndex].wkday
                    shiftsPopupEntity.businessDate = shifts[shiftsIndex].businessDate
                    shiftEntities.add(shiftsPopupEntity)
                }
                storeListPopupEntity.shifts = shiftEntities
                val facilitiesEntities: ArrayList<DeckArrayList.FacilitiesPopupEntity> =
                    ArrayList()
                val facilities: ArrayList<DashboardList.FacilitiesPopupEntity> =
                    storeList[storeIndex].facilities!!
                for (facilitiesIndex in facilities.indices) {
                    val facilitiesPopupEntity = DeckArrayList.FacilitiesPopupEntity()
                    facilitiesPopupEntity.id = facilities[facilitiesIndex].id
                    facilitiesPopupEntity.nameEn = facilities[facilitiesIndex].nameEn
                    facilitiesPopupEntity.nameAr = facilities[facilitiesIndex].nameAr
                    facilitiesPopupEntity.image = facilities[facilitiesIndex].image
                    facilitiesEntities.add(facilitiesPopupEntity)
                }
                storeListPopupEntity.facilities = facilitiesEntities
                val segmentsPopupEntities: ArrayList<DeckArrayList.SegmentsPopupEntity> = ArrayList<DeckArrayList.SegmentsPopupEntity>()
                val segments: ArrayList<DashboardList.SegmentsPopupEntity> = storeList[storeIndex].segments!!
                for (segmentsIndex in segments.indices) {
                    val segmentsPopupEntity = DeckArrayList.SegmentsPopupEntity()
                    segmentsPopupEntity.id = segments[segmentsIndex].id
                    segmentsPopupEntity.nameEn = segments[segmentsIndex].nameEn
                    segmentsPopupEntity.nameAr = segments[segmentsIndex].nameAr
                    segmentsPopupEntities.add(segmentsPopupEntity)
                }
                storeListPopupEntity.segments = segmentsPopupEntities
                storeListEntities.add(storeListPopupEntity)
            }
            // A fresh storeList is built for each deck entry, so deck entries never share a store
            // list with one another.
            deckArray.storeList = storeListEntities
            deckArrayList.add(deckArray)
        }

        // This logs the deck size after the rebuild, which equals popUps.size minus scanIndex.
        Log.d("TAG", "refreshDeck: " + deckArrayList.size)


    }


}
