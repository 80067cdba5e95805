package com.cs.bakeryco.Models

/**
 * Response model where every field is non-null in Kotlin, so a deserializer that skips
 * constructors can still leave them null at runtime.
 */
data class UpdateNVerifyEmailList(
    var data: DataEntity,
    var messageAr: String,
    var messageEn: String,
    var status: Boolean
) {
    data class DataEntity(
        var Email: String,
        var FullName: String,
        var Id: Int
    )
}
