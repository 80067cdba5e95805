package com.cs.bakeryco.Models

/**
 * Plain holder with nullable fields; every value starts null until assigned.
 */
class LocalContacts {
    var Image: String? = null
    var Name: String? = null
    var PhoneNumber: String? = null
}
