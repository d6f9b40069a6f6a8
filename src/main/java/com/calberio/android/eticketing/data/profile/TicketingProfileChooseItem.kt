/*
 * One ticketing profile as the profile chooser lists it: the holder's identity and support
 * number, whether it may be edited, and whether it is the profile the wallet uses (checked).
 */
package com.calberio.android.eticketing.data.profile

import java.util.Date

data class TicketingProfileChooseItem(
    val id: Long,
    val supportId: String,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val birthdate: Date?,
    val phone: String?,
    val isEditable: Boolean,
    val checked: Boolean,
) : TicketingProfileItem() {
    val fullName: String
        get() = "$firstName $lastName"
}
