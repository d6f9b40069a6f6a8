/*
 * The home screen, root of the bottom bar's HOME tab. Its start view lists the home cards: the
 * network layout's live cards, then the cards the user keeps enabled, in the user's order
 * (GetHomeSettingsCardsUseCase, which falls back to favourite places and ongoing trips without a
 * layout). Each card is filled by the WidgetDataProvider that provides its type; a section that
 * asks to be on top goes above the others, and each item draws itself with this screen as the host
 * its clicks receive. The cards are read again every time the screen's view starts, so a card
 * hidden or moved in the card settings shows so on return. A card whose data fails shows nothing.
 */
package com.calberio.homearoundme.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.homearoundme.databinding.HomeFragmentBinding
import com.calberio.homearoundme.domain.home.GetHomeSettingsCardsUseCase
import com.calberio.log.Timber
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject

class HomeFragment : NavigationFragment() {

    private val getHomeCards: GetHomeSettingsCardsUseCase by inject()

    /** The items of the shown cards, in the order they are drawn. */
    private val cardItems = MutableStateFlow<List<WidgetItem>>(emptyList())

    var binding: HomeFragmentBinding? = null
        private set

    /** The home draws its own bar over the screen: no toolbar. */
    override fun hasToolbar(): ToolbarOptions? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = HomeFragmentBinding.inflate(inflater, container, false).also { binding = it }
        binding.homeCards.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.homeCards.setContent {
            InstantTheme {
                HomeCards()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                homeCardItems().collect { cardItems.value = it }
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    @Composable
    private fun HomeCards() {
        val items by cardItems.collectAsState()
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
            items(items) { item ->
                item.ComposableItem(PaddingValues(horizontal = 16.dp, vertical = 4.dp), this@HomeFragment)
            }
        }
    }

    /**
     * The shown cards' items: the cards chosen by the settings, each card's latest section (none
     * until it first emits, none after its source failed), the sections on top first.
     */
    private fun homeCardItems(): Flow<List<WidgetItem>> = flow {
        val widgets = getHomeCards()
        val types = (widgets.live + widgets.defaults.filter { it.enabled }).map { it.type }.distinct()
        val providers = getKoin().getAll<WidgetDataProvider>()
        val sources = types.flatMap { type -> providers.filter { it.provides == type } }.map { provider ->
            provider()
                .onStart { emit(null) }
                .catch {
                    Timber.w(it)
                    emit(null)
                }
        }
        val sections: Flow<List<Section?>> = if (sources.isEmpty()) flowOf(emptyList()) else combine(sources) { it.toList() }
        sections.collect { shown ->
            val (onTop, others) = shown.filterIsInstance<DataSection>().partition { it.sectionOnTop }
            emit((onTop + others).flatMap { it.data })
        }
    }
}
