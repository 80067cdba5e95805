/*
 * Holds one store's details in mutable fields, with nested lists of facilities, features, segments
 * and shifts, all Serializable so a filled store can be written out with Java serialization. Four
 * fields use @JvmField and keep a hand-written setter, and the map marker is the one field left
 * out of serialization.
 */
package com.cs.bakeryco.Models

import com.google.android.gms.maps.model.Marker

import java.io.Serializable

class StoreInfoList1 : Serializable {

    class Facilities : Serializable {
        var id: Int = 0
        var image: String? = null
        var nameAr: String? = null
        var nameEn: String? = null
    }

    class FeaturesList : Serializable {
        var featureName: String? = null
        var featuresImage: String? = null
        var imageBoolean: Boolean = false
    }

    class Shift : Serializable {
        var endDateTime: String? = null
        var startDateTime: String? = null
        var endTime: String? = null
        var id: Int = 0
        var isClose: Boolean = false
        var shiftId: Int = 0
        var startTime: String? = null
        var weekDay: Int = 0
        @JvmField
        var wkDay: String? = null
        fun setWkDay(wkDay: String?) {
            this.wkDay = wkDay
        }
    }

    class Segments : Serializable {
        var id: Int = 0
        var image: String? = null
        var nameAr: String? = null
        var nameEn: String? = null
    }

    var currentDateTime: String? = null
    @JvmField
    var opensInMinutes: Int = 0
    @JvmField
    var orderTypeBusy: Boolean = false
    var storeType: Int = 0
    var addressAr: String? = null
    var addressEn: String? = null
    var distance: String? = null
    /**
     * The nested lists here and below start as null, not empty, so callers must null-check before
     * iterating.
     */
    var facilities: java.util.ArrayList<Facilities>? = null
    var favourite: Boolean = false
    var featuresList: java.util.ArrayList<FeaturesList>? = null
    var id: Int = 0
    var is24x7: Boolean = false
    var isShiftOpen: Boolean = false
    var latitude: String? = null
    var longitude: String? = null
    /**
     * Marker does not implement Serializable, so it is transient and is left out when the
     * store is serialized.
     */
    @Transient
    var marker: Marker? = null
    var nameAr: String? = null
    var nameEn: String? = null
    var segments: java.util.ArrayList<Segments>? = null
    var shiftBusinessDate: String? = null
    var shifts: java.util.ArrayList<Shift>? = null
    var storeStatus: Boolean = false
    var store_distance: Double = 0.toDouble()
    /**
     * The setter takes a non-null String, so a Java caller passing null fails at Kotlin's
     * parameter null check.
     */
    @JvmField
    var phone_no: String = ""
    fun setOpensInMinutes(OpensInMinutes: Int) {
        this.opensInMinutes = OpensInMinutes
    }

    fun setOrderTypeBusy(OrderTypeBusy: Boolean) {
        this.orderTypeBusy = OrderTypeBusy
    }

    fun setPhone_no(phone_no: String) {
        this.phone_no = phone_no
    }
}
