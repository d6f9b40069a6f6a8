/*
 * One home card's setting, a row of the table home_settings of the transport database: the card
 * id, whether the user shows it and its place in the user's order.
 */
package com.calberio.repository.core.data.transport.home

data class HomeSettingEntity(
    val cardId: String,
    val enabled: Boolean,
    val position: Int
)
