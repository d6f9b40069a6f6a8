package com.`is`.android

import androidx.fragment.app.FragmentActivity
import com.calberio.core.feature.maas.CarVehicleDetailInterface
import com.calberio.core.feature.maas.CommercialBrandItemDetailInterface
import com.calberio.model.core.data.serveractionsviews.CarVehicleContext
import com.calberio.model.core.data.serveractionsviews.ItemDetailContext
import androidx.lifecycle.ViewModel
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.definition.Kind
import org.koin.core.error.InstanceCreationException
import org.koin.core.error.NoParameterFoundException
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Every definition of appModules (loaded by the Application at start) can be created: a get() that
 * no module answers, or a constructor call that throws, names its definition here. View models are
 * left out: they take their SavedStateHandle from the screen that asks for them. A definition built
 * for an activity (the QR code manager) is given one, one built for a screen's context (the MaaS details) a context. The definitions known
 * to fail are listed in [open]; each must still fail, so one that comes to be created is taken off
 * the list.
 */
@RunWith(RobolectricTestRunner::class)
class AppModulesTest {

    private val open = setOf(
        "BIDelegate", // refuses by rule while the network does not turn BI on
        "com.calberio.mixpanelcollector.MixpanelDelegate"
    )

    /** What the definitions built for a screen's context are given (the others get an activity). */
    private val contexts = mapOf(
        CarVehicleDetailInterface::class to CarVehicleContext.Form,
        CommercialBrandItemDetailInterface::class to ItemDetailContext.Place("BS01", "BS01-B01", ItemDetailContext.Place.Vehicle.BIKE)
    )

    /** The favourites manager and the alerting client built here are process-wide and hold this test's Koin: forget them. */
    @After
    fun forgetProcessWideManagers() {
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionOfAppModulesCanBeCreated() {
        val koin = GlobalContext.get()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val failures = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .filter { it.kind != Kind.Scoped && !ViewModel::class.java.isAssignableFrom(it.primaryType.java) }
            .mapNotNull { definition ->
                val failure = runCatching {
                    try { koin.get<Any>(definition.primaryType, definition.qualifier) }
                    catch (e: InstanceCreationException) {
                        if (e.cause !is NoParameterFoundException) throw e
                        koin.get<Any>(definition.primaryType, definition.qualifier) { parametersOf(contexts[definition.primaryType] ?: activity) }
                    }
                }.exceptionOrNull()
                val known = definition.qualifier?.value in open || definition.primaryType.java.name in open
                when {
                    failure != null && !known -> "$definition: ${generateSequence(failure) { e -> e.cause }.last()}"
                    failure == null && known -> "$definition: now created, leave it out of the open list"
                    else -> null
                }
            }
        assertEquals("", failures.joinToString("\n"))
    }
}
