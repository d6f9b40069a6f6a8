/*
 * Koin definitions of the roadmap screen: its view model, the use cases that read, save and keep
 * as recent the journeys stored on the device, the legacy saved-roadmaps home card that opens it, and the reader of the route search's answers that
 * the view model parses journeys with (JourneyAnswerGson, which reads a path's disruptions among the
 * current ones of its line).
 */
package com.`is`.android.views.roadmapv2

import com.`is`.android.domain.usecases.favoritejourney.AddFavoriteJourneyLocalUseCase
import com.`is`.android.domain.usecases.favoritejourney.GetJourneyLocalUseCase
import com.`is`.android.domain.usecases.recentjourney.SaveJourneyAsRecentLocalUseCase
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.`is`.android.domain.home.GetLegacyFavoriteRoadmapUseCase
import com.`is`.android.domain.usecases.GetFavoriteJourneyTrafficAlertingUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.bind
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import kotlinx.coroutines.runBlocking

val roadMapModule = module {
    factory { GetJourneyLocalUseCase(repository = get(), gson = get()) }
    factory { AddFavoriteJourneyLocalUseCase(repository = get(), gson = get()) }
    factory { SaveJourneyAsRecentLocalUseCase(repository = get(), gson = get()) }
    // The legacy route search over the core web service, which the traffic-alerting check runs.
    factory { com.`is`.android.data.journey.JourneyRepository(get()) }
    factory { GetFavoriteJourneyTrafficAlertingUseCase(get(), androidApplication()) }
    // The legacy saved-roadmaps card, whose rows open the roadmap screen.
    factory {
        GetLegacyFavoriteRoadmapUseCase(get(), get(), get(), get(), get(), androidApplication(), get(), get())
    } bind WidgetDataProvider::class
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
            gson = JourneyAnswerGson.create { lineId ->
                runBlocking { get<DisruptionRepository>().getCurrentDisruptionsForLine(lineId) }
            },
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
