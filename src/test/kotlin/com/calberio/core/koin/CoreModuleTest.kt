package com.calberio.core.koin

import com.calberio.core.util.dialog.DefaultPaulAlerts
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.firebaseremoteconfig.koin.firebaseConfigModule
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * Core's Koin module and the Firebase config module, as the Application starts them with the
 * program's other modules.
 */
@RunWith(RobolectricTestRunner::class)
class CoreModuleTest {

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyCoreDefinitionIsCreatedFromTheProgramsModules() {
        // The current network is given here; definitions that fail for want of the
        // TokenRepository (the token users) are left out.
        loadKoinModules(module {
            single<AppNetworkManager> {
                object : AppNetworkManager {
                    override var network = AppNetwork(1, position = LatLng(45.0, 5.0), bounds = LatLngBounds(LatLng(44.9, 4.9), LatLng(45.1, 5.1)))
                }
            }
        })
        val koin = GlobalContext.get()
        val joined = listOf(coreModule, firebaseConfigModule)
        val failures = joined.flatMap { it.mappings.values }.map { it.beanDefinition }.distinct().mapNotNull { definition ->
            // Each definition's body, run as Koin runs it (a body may answer null: RemoveUserUseCase
            // without a user repository)
            val error = runCatching { definition.definition(koin.scopeRegistry.rootScope, ParametersHolder()) }.exceptionOrNull()
            error?.takeUnless { generateSequence(it) { e -> e.cause }.any { e -> "TokenRepository" in e.message.orEmpty() } }
                ?.let { "${definition.primaryType.simpleName}: $it" }
        }
        assertEquals(emptyList<String>(), failures)
        // The alerts are core's
        assertTrue(koin.get<PaulAlerts>() is DefaultPaulAlerts)
    }
}
