/*
 * Holds one picked slot id and date string, defaulting to 0 and empty.
 */
package com.cs.bakeryco.Models

class TimeSlotList {

    var selected_slot_id: Int=0
    var selected_date:String=""
}
