/*
 * The other rows of the ticketing database: the enrolled ticketing user of the account
 * (eticket_users), the account's ticketing profiles (eticket_profile), the catalogue filters the
 * user chose (eticket_product_filters) and the validations made offline that wait to be sent to
 * the service (offline_validations).
 */
package com.calberio.android.eticketing.data.entity

import java.util.Date

data class UserEntity(
    val id: Int,
    val externalAccessToken: String?,
)

data class EticketProfileEntity(
    val id: Long,
    val supportId: String?,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val birthdate: Long?,
    val phone: String?,
    val isEditable: Boolean,
)

data class ProductFilterEntity(
    val filterId: String,
    val value: String,
)

data class OfflineValidationEntity(
    val id: Int = 0,
    val contractId: String,
    val userId: Int,
    val numberValidated: Int,
    val qrcode: String,
    val validationTimestamp: Date,
    val syncState: String,
    val validationOptionCode: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
)
