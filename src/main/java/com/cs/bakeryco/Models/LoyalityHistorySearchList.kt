/*
 * Plain holder for one history row, using snake_case names and non-null defaults.
 */
package com.cs.bakeryco.Models

class LoyalityHistorySearchList {
    var having_points = 0.0
    var loyality_points = 0.0
    var invoice_no = ""
    var expiry_date = ""
    var created_on = ""
    var operation = ""
}
