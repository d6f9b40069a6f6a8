/*
 * Koin definitions of the roadmap screen: its view model, the use cases that read, save and keep
 * as recent the journeys stored on the device, and the reader of the route search's answers that
 * the view model parses journeys with (JourneyAnswerGson).
 */
package com.`is`.android.views.roadmapv2

import com.`is`.android.domain.usecases.favoritejourney.AddFavoriteJourneyLocalUseCase
import com.`is`.android.domain.usecases.favoritejourney.GetJourneyLocalUseCase
import com.`is`.android.domain.usecases.recentjourney.SaveJourneyAsRecentLocalUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val roadMapModule = module {
    factory { GetJourneyLocalUseCase(repository = get(), gson = get()) }
    factory { AddFavoriteJourneyLocalUseCase(repository = get(), gson = get()) }
    factory { SaveJourneyAsRecentLocalUseCase(repository = get(), gson = get()) }
    viewModel {
        RoadMapViewModel(
            application = androidApplication(),
            sdkTagManager = get(),
            network = get(),
            guidingManager = get(),
            guidingRepo = get(),
            journeyRepository = get(),
            context = androidApplication(),
            favoritesManager = get(),
            workManager = get(),
            gson = JourneyAnswerGson.create(),
            getJourney = get(),
            addFavoriteJourney = get(),
            deleteFavoriteJourney = get(),
            saveCurrentJourneyAsRecent = get(),
            coroutinesDispatcherProvider = get(),
            openBrowserUseCase = get(),
            nextDeparturesNavigationHelper = get(),
        )
    }
}
