/*
 * Mutable holder for a contact's image, name and phone number, each nullable.
 */
package com.cs.bakeryco.Models

class LocalContacts {
    var image: String? = null
    var name: String? = null
    var phoneNumber: String? = null
}
