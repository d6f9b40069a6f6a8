/*
 * Supplies the home screen's configuration card as a section holding one widget, built from
 * card-configuration data. Clicking its settings action records an analytics event, then opens the
 * settings bottom sheet through the navigation controller of the fragment passed in. Because the
 * section is wrapped in flowOf, it is emitted once and the flow completes, so this card never
 * updates after its first value. The section is flagged sectionOnTop, unlike sections built
 * without that argument.
 */
package com.calberio.homearoundme.domain.home

import com.calberio.feature.interop.homearoundme.widgets.WidgetData
import com.calberio.feature.interop.homearoundme.widgets.WidgetItemProvider
import com.calberio.homearoundme.ui.home.settings.BottomSheetSettingsFragment
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class GetCardConfigurationUseCase(
    private val sdkTagManager: SDKTagManager,
    private val widgetItemProvider: WidgetItemProvider,
) : WidgetDataProvider {

    override val provides: HomePanelsV2
        get() = HomePanelsV2.CONFIGURATION

    override operator fun invoke(): Flow<Section> = flowOf(
        DataSection(
            listOf(
                widgetItemProvider.provideWidget(
                    WidgetData.CardConfiguration(
                        onSettingsClick = { fragment ->
                            sdkTagManager.track {
                                // The same home-shutter widgets event goes to both trackers, and
                                // this happens before navigation so the click is counted first.
                                mixpanel(Events.HOME_SHUTTER_WIDGETS)
                                batch(Events.HOME_SHUTTER_WIDGETS)
                            }
                            fragment.findNavController().navigate(BottomSheetSettingsFragment())
                        }
                    )
                )
            ),
            sectionOnTop = true,
        )
    )
}
