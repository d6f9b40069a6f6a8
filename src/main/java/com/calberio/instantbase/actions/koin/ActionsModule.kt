/*
 * Declares the Koin module that builds one repository per action family (maas, core, ridesharing,
 * maaspro and ticketing). Each repository holds every handler of its family that is registered in
 * the container. A server repository then receives all of these repositories. Each family
 * repository is also bound to ActionRepository, so the server repository can collect them with a
 * single getAll call. The JvmName annotation fixes the name of the generated class for Java
 * callers.
 */
@file:JvmName("ActionsModuleKt")

package com.calberio.instantbase.actions.koin

import com.calberio.core.data.actions.ActionInterop
import com.calberio.instantbase.actions.DefaultActionInterop
import com.calberio.instantbase.actions.ServerActionRepository
import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.instantbase.actions.handlers.core.CoreActionHandler
import com.calberio.instantbase.actions.handlers.maas.MaasActionHandler
import com.calberio.instantbase.actions.handlers.maaspro.MaasProActionHandler
import com.calberio.instantbase.actions.handlers.ridesharing.RidesharingActionHandler
import com.calberio.instantbase.actions.handlers.ticketing.TicketingActionHandler
import com.calberio.instantbase.actions.repositories.ActionRepository
import com.calberio.instantbase.actions.repositories.CoreActionRepository
import com.calberio.instantbase.actions.repositories.MaasActionRepository
import com.calberio.instantbase.actions.repositories.MaasProActionRepository
import com.calberio.instantbase.actions.repositories.RidesharingActionRepository
import com.calberio.instantbase.actions.repositories.TicketingActionRepository
import com.calberio.model.core.data.action.Action
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * In each definition, distinct() drops repeated entries by equals, so a handler that getAll
 * returns more than once is passed to its repository only once.
 */
val actionRepositoriesModule = module {
    // maas
    single { MaasActionRepository(handlers = getAll<MaasActionHandler<*>>().distinct()) } bind ActionRepository::class
    // core
    single { CoreActionRepository(handlers = getAll<CoreActionHandler<*>>().distinct()) } bind ActionRepository::class
    // ridesharing
    single { RidesharingActionRepository(handlers = getAll<RidesharingActionHandler<*>>().distinct()) } bind ActionRepository::class
    // maaspro
    single { MaasProActionRepository(handlers = getAll<MaasProActionHandler<*>>().distinct()) } bind ActionRepository::class
    // ticketing
    single { TicketingActionRepository(handlers = getAll<TicketingActionHandler<*>>().distinct()) } bind ActionRepository::class
    // Creating this single also creates all five family repositories, because
    // getAll<ActionRepository> gathers every definition bound to that type.
    single { ServerActionRepository(get(), getAll<ActionRepository<Action, ActionHandler<Action>>>().distinct()) }
    // Callers that ask for ActionInterop get one shared DefaultActionInterop for the whole
    // container.
    single<ActionInterop> { DefaultActionInterop() }
}
