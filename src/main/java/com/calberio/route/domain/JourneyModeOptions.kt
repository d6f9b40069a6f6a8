/*
 * The modes offered in the journey settings. From the network: its modes (but the feeder modes),
 * public transport ones apart from the others, each with the network operators running it, on
 * unless the user excluded it. From the configuration (the server's mode groups, by key): each
 * group's modes that the network offers and the user did not exclude, with their operators (their
 * logos from the network's brands) and sub-modes; a mode with sub-modes lists them.
 */
package com.calberio.route.domain

import com.calberio.core.utilities.uicomponents.data.SettingsJourneyModeOptions
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.core.data.route.options.JourneyOptionResponse

class GetSettingsModesTripOptionsUseCase(private val appNetworkManager: AppNetworkManager) {
    operator fun invoke(excludedModes: List<Modes>): SettingsJourneyModeOptions {
        val network = appNetworkManager.network
        val options = (network.modes - Modes.FEEDERPUBLICTRANSPORT).distinct().map { mode ->
            SettingsJourneyModeOptions.ModeOption(
                mode = mode,
                enabled = mode !in excludedModes,
                operators = network.brands.values
                    .filter { it.modes.orEmpty().contains(mode) }
                    .map { SettingsJourneyModeOptions.Operator(it.id, it.name ?: it.id, it.iconUrl ?: it.logoUrl) },
            )
        }
        val (public, other) = options.partition { it.mode in Modes.PUBLIC_TRANSPORT_MODES }
        return SettingsJourneyModeOptions(publicModes = public, otherModes = other)
    }
}

internal fun List<JourneyOptionResponse>.createSettingModesList(
    appModes: Set<Modes>,
    network: AppNetwork,
): Map<String, List<SettingsJourneyModeOptions.ModeOption>> =
    associate { group ->
        group.key.orEmpty() to group.modes.mapNotNull { option ->
            val mode = Modes.fromEnumNullable(option.mode)?.takeIf { it in appModes } ?: return@mapNotNull null
            val submodes = option.submodes.mapNotNull { Modes.fromEnumNullable(it) }
            SettingsJourneyModeOptions.ModeOption(
                mode = mode,
                enabled = option.enabled,
                operators = option.operators.mapNotNull { operator ->
                    val id = operator.id ?: return@mapNotNull null
                    val brand = network.brands[id]
                    SettingsJourneyModeOptions.Operator(id, operator.name ?: brand?.name ?: id, brand?.iconUrl ?: brand?.logoUrl)
                },
                submodes = submodes,
                displaySubMode = submodes.isNotEmpty(),
            )
        }
    }
