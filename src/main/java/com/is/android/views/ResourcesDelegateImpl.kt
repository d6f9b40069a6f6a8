/*
 * The main view model's start steps and start-up fetches, from the app's resources and Koin:
 * - the device check looks for the marks of a rooted device (an su binary on the usual paths, a
 *   build signed with test keys) and refuses it unless allow_rooted_devices is set;
 * - the splash screen (has_fake_splash_screen) and the favourites step (has_favorites_at_start: at
 *   first launch, the favourites menu entry's screen while the user has no favourite yet);
 * - the start-flow-done marker is StartFlowDoneFragment;
 * - the disruption fetch reads the light, lines and areas boards fresh for the loaded network;
 * - the line fetch reads the network's lines from the V3 core service, then drops the favourite
 *   lines and the avoided lines that the network no longer has. A failed read changes nothing.
 */
package com.`is`.android.views

import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import com.calberio.log.Timber
import com.calberio.menu.menu.domain.DefaultMenuItemHandler
import com.calberio.menu.menu.domain.MenuItemHandler
import com.calberio.menu.menu.domain.getTarget
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.menu.MenuIdentifier
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.R
import com.`is`.android.domain.favorites.deleteFavoriteLine
import com.`is`.android.domain.favorites.getFavLines
import com.`is`.android.domain.favorites.getFavPlaces
import com.`is`.android.domain.favorites.getFavSchedules
import com.`is`.android.views.start.FakeSplashFragment
import com.`is`.android.views.start.StartFlowDoneFragment
import com.`is`.android.views.start.StartFlowHelper
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ResourcesDelegateImpl : ResourcesDelegate, KoinComponent {

    private val context: Context get() = get()

    override fun isDeviceAllowed(): Boolean =
        context.resources.getBoolean(R.bool.allow_rooted_devices) || !isRooted()

    private fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }

    override suspend fun tryShowingFakeSplashScreen(): Fragment? =
        FakeSplashFragment().takeIf { context.resources.getBoolean(R.bool.has_fake_splash_screen) }

    override suspend fun tryShowingFavorites(): Fragment? {
        val context = context
        if (!context.resources.getBoolean(R.bool.has_favorites_at_start) || !StartFlowHelper.isFirstLaunch(context)) return null
        val favorites = com.`is`.android.domain.favorites.FavoritesManager.getInstance(context)
        if (favorites.getFavPlaces().isNotEmpty() || favorites.getFavLines().isNotEmpty() || favorites.getFavSchedules().isNotEmpty()) return null
        val handler = getKoin().getOrNull<MenuItemHandler>() ?: DefaultMenuItemHandler()
        val version = context.resources.getInteger(com.calberio.menu.R.integer.menu_configuration_version)
        val screen = MenuIdentifier.FAVORITES.getTarget(context, version, handler, null).fragmentNavigation ?: return null
        return screen.fragment.java.getDeclaredConstructor().newInstance().apply { arguments = screen.bundle }
    }

    override fun markStartFlowDone(): Fragment = StartFlowDoneFragment()

    override suspend fun fetchDisruptionsBody(networkId: Int) {
        val disruptions = get<DisruptionRepository>()
        runCatching {
            disruptions.boardLightDisruptions.fresh(Unit)
            disruptions.boardLinesDisruptions.fresh(Unit)
            disruptions.boardAreasDisruptions.fresh(Unit)
        }.onFailure { Timber.w(Exception("Disruptions of network $networkId not read", it)) }
    }

    override suspend fun fetchLinesBody(context: Context, viewModel: MainActivityViewModel) {
        val networkId = get<AppNetworkManager>().network.id
        val lineIds = runCatching {
            val response = get<InstantCoreServiceV3>().getLines(networkId = networkId, modes = "", scholar = 1, context = LINES_CONTEXT)
            check(response.isSuccessful) { "HTTP ${response.code()}" }
            response.body()!!.lines.mapNotNull { it.id }.toSet()
        }.onFailure { Timber.w(Exception("Lines of network $networkId not read", it)) }.getOrNull() ?: return
        if (lineIds.isEmpty()) return
        viewModel.favoriteManager.getFavLines()
            .mapNotNull { it.id }
            .filterNot { it in lineIds }
            .forEach { viewModel.favoriteManager.deleteFavoriteLine(it) }
        viewModel.journeyRepository?.let { journeys ->
            journeys.getAvoidLines().filterNot { it.id in lineIds }.forEach { journeys.removeAvoidedLine(it.id) }
        }
    }

    private companion object {
        const val LINES_CONTEXT = "LIST"
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su")
    }
}
