/*
 * Koin definitions of the home card settings and of the configuration and favourite bike station
 * cards, as the home module (still pending) declares them: the settings loader and saver over the
 * home settings and layouts repositories, the settings sheet's view model, and the two cards' data
 * providers bound as WidgetDataProvider beside the other home cards.
 */
package com.calberio.homearoundme.koin

import com.calberio.homearoundme.domain.home.GetCardConfigurationUseCase
import com.calberio.homearoundme.domain.home.GetFavoriteBikeStationUseCase
import com.calberio.homearoundme.domain.home.GetHomeSettingsCardsUseCase
import com.calberio.homearoundme.domain.home.UpdateHomeSettingsCardUseCase
import com.calberio.homearoundme.ui.home.settings.BottomSheetSettingsViewModel
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

val homeCardsModule = module {
    factory { GetHomeSettingsCardsUseCase(repo = get(), layoutRepository = get()) }
    factory {
        GetFavoriteBikeStationUseCase(
            placeRepository = get(),
            favoriteRepository = get(),
            networkManager = get(),
            sdkTagManager = get()
        )
    } bind WidgetDataProvider::class
    factory { UpdateHomeSettingsCardUseCase(repo = get()) }
    viewModel {
        BottomSheetSettingsViewModel(getHomeCard = get(), updateHomeCard = get(), dispatcher = get(), sdkTagManager = get())
    }
    factory { GetCardConfigurationUseCase(sdkTagManager = get(), widgetItemProvider = get()) } bind WidgetDataProvider::class
}
