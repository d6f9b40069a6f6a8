/*
 * Saves the home settings list as an ordered map from card id to enabled flag. Dividers are
 * dropped, and the map's insertion order keeps the list order that the settings loader later uses
 * for sorting.
 */
package com.calberio.homearoundme.domain.home

import com.calberio.homearoundme.data.model.settings.SettingsHomeItem
import com.calberio.repository.core.data.transport.home.HomeSettingsRepository

class UpdateHomeSettingsCardUseCase(
    private val repo: HomeSettingsRepository,
) {

    suspend operator fun invoke(list: List<SettingsHomeItem>) {
        // Dividers are filtered out first, so the error branch cannot be reached. If an id appears
        // twice, the later flag wins but the id keeps its first position.
        repo.updateState(LinkedHashMap(list.filterNot { it is SettingsHomeItem.Divider }
            .associate {
                when (it) {
                    is SettingsHomeItem.Disabled -> it.id to false
                    is SettingsHomeItem.Enabled -> it.id to true
                    is SettingsHomeItem.Divider -> error("Cannot happen")
                }
            }))
    }
}
