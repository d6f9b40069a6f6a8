/*
 * Keeps the user's home card settings on the device: an ordered map from card id to whether the
 * card is shown, stored with each card's position so the order comes back as it was saved.
 */
package com.calberio.repository.core.data.transport.home

class HomeSettingsDataSource(private val dao: HomeSettingsDao) {

    /** The saved cards in their order, or null while the user never saved any. */
    suspend fun read(): LinkedHashMap<String, Boolean>? =
        dao.getAll().takeIf { it.isNotEmpty() }?.let { rows -> LinkedHashMap(rows.associate { it.cardId to it.enabled }) }

    suspend fun write(state: LinkedHashMap<String, Boolean>) =
        dao.replaceAll(state.entries.mapIndexed { index, (cardId, enabled) -> HomeSettingEntity(cardId, enabled, index) })
}
