package com.cs.bakeryco.Fragments

import androidx.fragment.app.Fragment
import com.cs.bakeryco.Models.DashboardList
import com.cs.bakeryco.Models.StoreInfoList1
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import java.util.ArrayList

/**
 * Implements BannerDetailsInterface; SecondaryStoreDetails reads pos and ordertypeId, which must
 * be set before it is called.
 */
class HomeFragment : Fragment(), BannerDetailsInterface {

    private var secondarybannerlist: ArrayList<DashboardList.SecondryBannersEntity> = ArrayList()
    private var store_list_search: ArrayList<StoreInfoList1>? = ArrayList()
    /**
     * Starts at -1, so calling SecondaryStoreDetails before a banner is selected throws
     * IndexOutOfBoundsException on the first list access.
     */
    private var pos = -1
    private var ordertypeId = -1

    /*
     * Builds the store list for the selected secondary banner from its store entries,
     * including busy state, shifts, facilities and segments, then triggers the banner click handler.
     */
    fun SecondaryStoreDetails() {
        // A null storeList skips both the store build and SecondaryBannerClicked, so nothing
        // happens for that banner.
        if (secondarybannerlist[pos].storeList != null) {
            // Only bannerStoreType 0 builds stores; any other type still reaches
            // SecondaryBannerClicked with store_list_search unchanged.
            if (secondarybannerlist[pos].bannerStoreType == 0) {
                for (j in 0 until secondarybannerlist[pos].storeList!!.size) {
                    val storebyid = secondarybannerlist[pos].storeList!![j]!!
                    val busySchedule = storebyid.busySchedule!!
                    val busy = arrayOfNulls<DashboardList.BusyScheduleSecondaryEntity>(busySchedule.size)
                    var openin = 0
                    var isBusy = false
                    if (busySchedule.size > 0) {
                        // Only the first busySchedule entry is checked, and only when its
                        // orderTypeId matches the current order type; later entries never affect
                        // busy state.
                        if (ordertypeId == storebyid.busySchedule!![0]!!.orderTypeId) {
                            busy[0] = storebyid.busySchedule!![0]
                            // openin and isBusy stay 0 and false unless that first entry is busy,
                            // e.g. a non-matching order type reports the store as open.
                            if (busy[0]!!.isBusy()) {
                                openin = busy[0]!!.getOpensInMinute()
                                isBusy = busy[0]!!.isBusy()
                            }
                        }
                    }
                    val info = StoreInfoList1()
                    info.setNameEn(storebyid.nameEn)
                    info.setNameAr(storebyid.nameAr)
                    info.setAddressEn(storebyid.addressEn)
                    info.setAddressAr(storebyid.addressAr)
                    info.setLatitude(storebyid.latitude)
                    info.setLongitude(storebyid.longitude)
                    info.setCurrentDateTime(storebyid.currentDateTime)
                    info.setShiftBusinessDate(storebyid.shiftBusinessDate)
                    info.setDistance(storebyid.distance)
                    info.setStore_distance(storebyid.store_distance)
                    info.setId(storebyid.id)
                    info.setStoreType(storebyid.storeType)
                    info.setOpensInMinutes(openin)
                    info.setStoreStatus(storebyid.storeStatus)
                    // setStoreStatus is called on both sides of this line with the same value, so
                    // the second call has no extra effect.
                    info.setShiftOpen(storebyid.isShiftOpen)
                    info.setStoreStatus(storebyid.storeStatus)
                    info.setOrderTypeBusy(isBusy)
                    info.set24x7(storebyid.is24x7)
                    info.setFavourite(storebyid.favourite)

                    // phone value
                    val number = storebyid.mobileNo!!
                    info.setPhone_no(number)

                    // shifts
                    val shiftses: ArrayList<StoreInfoList1.Shift> = ArrayList()
                    // Each shift, facility and segment entry is copied field by field into new
                    // StoreInfoList1 objects; a null list or entry throws.
                    for (i in 0 until storebyid.shifts!!.size) {
                        val shifts = StoreInfoList1.Shift()
                        shifts.setId(storebyid.shifts!![i]!!.id)
                        shifts.setShiftId(storebyid.shifts!![i]!!.shiftId)
                        shifts.setWeekDay(storebyid.shifts!![i]!!.weekDay)
                        shifts.setWkDay(storebyid.shifts!![i]!!.wkday)
                        shifts.setStartTime(storebyid.shifts!![i]!!.startTime)
                        shifts.setEndTime(storebyid.shifts!![i]!!.endTime)
                        shifts.setStartDateTime(storebyid.shifts!![i]!!.startDateTime)
                        shifts.setEndDateTime(storebyid.shifts!![i]!!.endDateTime)
                        shifts.setClose(storebyid.shifts!![i]!!.isClose)
                        shiftses.add(shifts)
                    }

                    //facilities
                    val facility: ArrayList<StoreInfoList1.Facilities> = ArrayList()
                    for (i in 0 until storebyid.facilities!!.size) {
                        val facilities = StoreInfoList1.Facilities()
                        facilities.setId(storebyid.facilities!![i]!!.id)
                        facilities.setNameEn(storebyid.facilities!![i]!!.nameEn)
                        facilities.setNameAr(storebyid.facilities!![i]!!.nameAr)
                        facilities.setImage(storebyid.facilities!![i]!!.image)
                        facility.add(facilities)
                    }

                    //segments
                    val segments1: ArrayList<StoreInfoList1.Segments> = ArrayList()
                    for (i in 0 until storebyid.segments!!.size) {
                        val segments = StoreInfoList1.Segments()
                        segments.setId(storebyid.segments!![i]!!.id)
                        segments.setNameEn(storebyid.segments!![i]!!.nameEn)
                        segments.setNameAr(storebyid.segments!![i]!!.nameAr)
                        segments1.add(segments)
                    }
                    info.setShifts(shiftses)
                    info.setSegments(segments1)
                    info.setFacilities(facility)
                    // Entries are appended, never cleared here, so repeated calls accumulate
                    // stores across clicks.
                    store_list_search!!.add(info)
                }
            }
            // Runs after the loop so the click handler sees the fully built list.
            SecondaryBannerClicked()
        }
    }
}
