/*
 * Three callbacks, and onEstimateTimeSlotPos defaults its position to -1 when called without one.
 */
package com.cs.bakeryco.Widgets

interface EstimateDateTimeSlot {
    fun  onEstimateTimeSlot(str_timeSlot: String)
    fun  onEstimateDate(str_date: String)
    fun  onEstimateTimeSlotPos( timeSlotPos: Int = -1)
}
