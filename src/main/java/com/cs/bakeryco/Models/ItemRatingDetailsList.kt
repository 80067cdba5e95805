/*
 * Holds one order item's rating and comment; all values are strings.
 */
package com.cs.bakeryco.Models

class ItemRatingDetailsList {
    var itemId = ""
    var orderId = ""
    var orderItemId = ""
    var ratings = ""
    var itemComment = ""
}
