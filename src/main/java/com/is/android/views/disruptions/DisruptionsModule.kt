/*
 * Koin wiring for the traffic-info screens: the legacy disruption repository, shared by every
 * injection, and the disruption view model of the lists and the detail, built with the application
 * context and both disruption repositories; a sub-network's disruption screen (its view model, with
 * the use case reading the sub-networks board) and the line disruption list's view model, built with
 * the line's feed flag, X account and id; the boards, Compose (v2) and list (v1) ones, with their
 * use cases.
 */
package com.`is`.android.views.disruptions

import com.calberio.model.core.data.transport.XLineInfos
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.domain.disruptions.boards.GetSubnetworkDisruptionsUseCase
import com.`is`.android.views.disruptions.linedisruptionsv2.DisruptionsV2ViewModel
import com.`is`.android.views.disruptions.linedisruptionsv2.LineDisruptionsViewModel
import com.`is`.android.views.disruptions.linedisruptionsv2.domain.ExtractDisruptionsFromResponse
import com.`is`.android.views.disruptions.linedisruptionsv2.domain.MapDisruptionsToListItem
import com.`is`.android.data.disruptions.DisruptionRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.`is`.android.domain.disruptions.boards.BoardUseCase
import com.`is`.android.domain.disruptions.boards.BoardsLinesUseCase
import com.`is`.android.domain.disruptions.boards.BoardsSubnetworksUseCase
import com.`is`.android.views.disruptions.boards.DisruptionsBoardsViewModel
import com.`is`.android.views.disruptions.states.factory.DisruptionsBoardStatesAdapterItemFactory
import com.`is`.android.views.disruptions.states.factory.DisruptionsSubNetworkBoardStatesAdapterItemFactory
import com.calberio.feature.interop.instantbase.alerting.AlertingNotificationEnabledUseCase
import com.calberio.core.R
import com.`is`.android.domain.disruptions.boards.v2.BoardV2UseCase
import com.`is`.android.domain.disruptions.boards.v2.BoardWithAreaUseCase
import com.`is`.android.domain.disruptions.boards.v2.BoardsLinesV2UseCase
import com.`is`.android.domain.disruptions.boards.v2.BoardsSubnetworksV2UseCase
import com.`is`.android.domain.disruptions.boards.v2.DisruptionsItemsBuilder
import com.`is`.android.views.disruptions.boards.v2.DisruptionsAreaViewModel
import com.`is`.android.views.disruptions.boards.v2.DisruptionsBoardsV2ViewModel
import com.`is`.android.views.schedules.stops.LineStopPointsDirectionViewModel

val disruptionsModule = module {
    single { DisruptionRepository(get(), get()) }
    viewModel { DisruptionViewModel(androidContext(), get(), get()) }
    single { BoardsRepository(get(), get()) }
    factory { GetSubnetworkDisruptionsUseCase(get()) }
    viewModel { DisruptionsV2ViewModel(get(), get()) }
    factory { ExtractDisruptionsFromResponse(get()) }
    factory { MapDisruptionsToListItem() }
    viewModel { (isTwitterFeedEnabled: Boolean, xLineInfos: XLineInfos?, lineId: String?) ->
        LineDisruptionsViewModel(isTwitterFeedEnabled, xLineInfos, get(), lineId, get(), get(), get(), get(), get())
    }
    // The Compose boards (pages of the traffic info tabs, each of its type).
    factory { DisruptionsItemsBuilder(get()) }
    factory { BoardV2UseCase(get(), get(), get()) }
    factory { BoardsSubnetworksV2UseCase(get()) }
    factory { BoardsLinesV2UseCase(get(), get()) }
    factory { BoardWithAreaUseCase(get(), get(), get()) }
    viewModel { (type: String) ->
        DisruptionsBoardsV2ViewModel(
            sdkTagManager = get(),
            disruptionsType = type,
            getBoard = get(),
            getBoardsSubnetworks = get(),
            getBoardsLines = get(),
            getBoardsWithAreas = get(),
            dispatcher = get(),
            disruptionRepository = get(),
            markNotificationsAsReadWhenSeen = androidContext().resources.getBoolean(R.bool.mark_notifications_as_read_when_seen),
        )
    }
    viewModel { (areaId: String, isCurrent: Boolean) -> DisruptionsAreaViewModel(areaId, isCurrent, get()) }
    // The stops page of a line's detail (the line is in its arguments, read by the state handle).
    viewModel { LineStopPointsDirectionViewModel(get(), get(), get(), get()) }
    // A line's favourite toggle, with the alert subscriptions it keeps in step.
    factory { AlertingNotificationEnabledUseCase() }
    viewModel { FavoriteLineDisruptionViewModel(get(), get(), getOrNull(), get(), get(), get()) }
    // The list boards (v1), by their type argument: the light board, by sub-network or by line.
    factory { DisruptionsBoardStatesAdapterItemFactory() }
    factory { DisruptionsSubNetworkBoardStatesAdapterItemFactory() }
    factory { BoardUseCase(get(), get(), get(), get(), get(), get()) }
    factory { BoardsSubnetworksUseCase(get(), get(), get()) }
    factory { BoardsLinesUseCase(get(), get(), get()) }
    viewModel { (type: String) -> DisruptionsBoardsViewModel(get(), type, get(), get(), get(), get(), get(), androidContext()) }
}
