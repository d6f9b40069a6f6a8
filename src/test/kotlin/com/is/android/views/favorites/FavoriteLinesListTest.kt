package com.`is`.android.views.favorites

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.menu.MenuTestApp
import com.calberio.sdk.data.commons.Status
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISMode
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.views.favorites.favoritelines.viewmodel.FavoriteLinesListFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The favourite lines list's view model over the program's favourites (kept on the device,
 * the user not signed in, no alert subscriptions): the lines saved are listed, a new order is
 * kept, and a removed line leaves the list when it is shown again.
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteLinesListTest {

    @After
    fun forgetProcessWideManagers() {
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun line(id: String, name: String) = FavoriteLineRequest<ISLine>().apply {
        setId(id)
        setData(ISLine().apply { setId(id); setsName(name); setMode(ISMode.BUS) })
    }

    @Test
    fun savedLinesAreListedReorderedAndRemoved() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking(Dispatchers.IO) {
            val repository = GlobalContext.get().get<FavoriteRepository>()
            repository.addFavoriteLineAsync(line("L12", "12"))
            repository.addFavoriteLineAsync(line("LA", "A"))
        }
        val viewModel = FavoriteLinesListFragmentViewModel(FavoritesManager.getInstance(context), GlobalContext.get().get())
        var shown: List<IFavoriteLine<*>> = emptyList()
        viewModel.favoriteLines.observeForever { if (it.status == Status.SUCCESS) shown = it.data.orEmpty() }
        viewModel.refreshData()
        MenuTestApp.until { shown.size == 2 }
        // The newest line first.
        assertEquals(listOf("LA", "L12"), shown.map { it.id })

        // Kept on the device, the change tells nothing back: the list read again shows it.
        viewModel.updateFavoriteLineOrder(shown.map { it.favoriteId }.reversed().toMutableList()).observeForever { }
        MenuTestApp.settle()
        viewModel.refreshData()
        MenuTestApp.until { shown.firstOrNull()?.id == "L12" }
        assertEquals(listOf("L12", "LA"), shown.map { it.id })

        val removed = shown.first()
        viewModel.removeFavorite(removed.id!!, removed.favoriteId, context).observeForever { }
        MenuTestApp.settle()
        viewModel.refreshData()
        MenuTestApp.until { shown.size == 1 }
        assertEquals(listOf("LA"), shown.map { it.id })
    }
}
