/*
 * The loyalty balance of a user account, looked up by e-mail on networks with loyalty points.
 */
package com.calberio.model.authentication.data.user

data class UserLoyaltyStatus(
    val points: Int,
)
