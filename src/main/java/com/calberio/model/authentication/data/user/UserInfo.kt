/*
 * The signed-in user as the menus and account screens show it. Default is a user account with
 * names and e-mail, RideSharing the same account as ride sharing sees it; every user has an id and
 * an e-mail. fullName is what the menu header prints, imageUrl the picture the menu card shows,
 * phone the number the profile's phone screen starts from, address the account's postal address,
 * birthdate the account's birth date as the service answers it.
 */
package com.calberio.model.authentication.data.user

sealed class UserInfo {

    abstract val id: String
    abstract val email: String

    data class Default(
        override val id: String,
        val firstName: String?,
        val lastName: String?,
        override val email: String,
        val imageUrl: String? = null,
        val phone: String? = null,
        val address: UserAdress? = null,
        val birthdate: String? = null,
    ) : UserInfo() {
        val fullName: String
            get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")
    }

    /** The same account as the ride-sharing screens know it. */
    data class RideSharing(
        override val id: String,
        val firstName: String?,
        val lastName: String?,
        override val email: String,
    ) : UserInfo()
}
