/*
 * A Compose-backed Android view that shows a centered toggle group of disruption filter tabs and
 * reports which tab the user picks. It starts with the current and future tabs, and the Twitter or
 * X tabs can be added later. The tab list and the selected tab are Compose state, so calling
 * enableTwitter, enableX or selectInitialTab from ordinary view code recomposes the group. A user
 * tap updates the selection first and then calls the registered listener. The theme comes from a
 * ComposeViewModel that is resolved lazily, on first composition, from the hosting
 * FragmentActivity's store.
 */
package com.`is`.android.views.disruptions

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import com.calberio.core.R
import com.calberio.design.compose.common.TogglableButtonGroup
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.ui.ThemeDelegate
import com.calberio.design.compose.ui.composeViewModelFactory
import com.`is`.android.views.disruptions.linedisruptionsv2.ViewType
import kotlinx.collections.immutable.toImmutableList
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DisruptionModeToggleButton(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
): AbstractComposeView(context, attrs, defStyleAttr), KoinComponent {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Holds CURRENT and FUTURE at first. enableTab appends social tabs at the end, so their
     * position follows the order in which they were enabled.
     */
    private var tabs by mutableStateOf(
        value = DisruptionTimeFilterTab.defaultTabs(),
    )

    private var selectedTab by mutableStateOf(
        value = DisruptionTimeFilterTab.CURRENT,
    )
    /**
     * Starts as a no-op. Only user taps call it; selectInitialTab and enableTab change the
     * selection without notifying it.
     */
    private var onSelectedListener: (DisruptionTimeFilterTab) -> Unit = { }

    private val themeDelegate: ThemeDelegate by inject()
    /**
     * The view must sit inside a FragmentActivity, because the factory always dereferences
     * getActivity with !!. The view tree owner only supplies the store.
     */
    private val viewModel by lazy {
        // Prefer the hosting activity's store, falling back to the view tree owner
        val viewModelStore =
            (getActivity()?.viewModelStore ?: findViewTreeViewModelStoreOwner()?.viewModelStore)!!

        ViewModelProvider(
            store = viewModelStore,
            factory = getActivity()!!.composeViewModelFactory(themeDelegate),
        )[ComposeViewModel::class.java]
    }

    /**
     * Walks through ContextWrapper layers, such as a theme wrapper around the activity, until it
     * finds a FragmentActivity. Returns null if the chain reaches a non-wrapper context first.
     */
    private fun getActivity(): FragmentActivity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    @Composable
    override fun Content() {
        // Seeding the state with viewModel.theme gives the first frame a theme before themeFlow
        // emits anything.
        val theme = viewModel.themeFlow.collectAsState(
            initial = viewModel.theme,
        ).value

        InstantTheme(
            theme = theme,
            themeDelegate = viewModel.themeDelegate,
        ) {

            // The cached index is recomputed when selectedTab or tabs changes. For example, with tabs
            // [CURRENT, FUTURE, X] and X selected, the index is 2.
            val selectedTabIndex = remember(key1 = selectedTab, key2 = tabs) {
                tabs.indexOf(element = selectedTab)
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                TogglableButtonGroup(
                    buttons = tabs.map { stringResource(id = it.displayNameRes) }.toImmutableList(),
                    onButtonToggled = { selectedIndex ->
                        tabs.getOrNull(index = selectedIndex)?.let { selectedTabTyped ->
                            selectedTab = selectedTabTyped
                            // The state is set before the listener runs, so isCurrent and
                            // getSelectedAsViewType already return the new tab inside the
                            // callback.
                            onSelectedListener(selectedTabTyped)
                        }
                    },
                    selectedIndex = selectedTabIndex,
                    contentDescriptions = tabs.map {
                        stringResource(id = it.contentDescriptionRes)
                    }.toImmutableList()
                )
            }
        }
    }

    /**
     * true selects CURRENT and false selects FUTURE. The selected tab is not checked against the
     * current tab list.
     */
    fun selectInitialTab(initialIsCurrentAsSelectedTab: Boolean) {
        selectedTab = if (initialIsCurrentAsSelectedTab) {
            DisruptionTimeFilterTab.CURRENT
        } else {
            DisruptionTimeFilterTab.FUTURE
        }
    }

    fun setOnSelectedListener(listener: (DisruptionTimeFilterTab) -> Unit) {
        this.onSelectedListener = listener
    }

    fun isCurrent(): Boolean {
        return selectedTab == DisruptionTimeFilterTab.CURRENT
    }

    fun isTwitter(): Boolean {
        return selectedTab == DisruptionTimeFilterTab.TWITTER
    }
    fun isX(): Boolean {
        return selectedTab == DisruptionTimeFilterTab.X
    }

    fun isFuture(): Boolean {
        return selectedTab == DisruptionTimeFilterTab.FUTURE
    }

    fun enableTwitter(enable: Boolean) {
        enableTab(
            enable = enable,
            tab = DisruptionTimeFilterTab.TWITTER,
        )
    }

    fun enableX(enable: Boolean) {
        enableTab(
            enable = enable,
            tab = DisruptionTimeFilterTab.X,
        )
    }

    private fun enableTab(
        enable: Boolean,
        tab: DisruptionTimeFilterTab,
    ) {
        // Reads the state once so that both membership checks see the same list.
        val localTabs = tabs

        // Enabling a tab that is already present does nothing, so the list never holds duplicates.
        if (enable && tab !in localTabs) {
            tabs  = localTabs + tab
        }

        if (!enable && tab in localTabs) {
            tabs = localTabs - tab
        }

        // When the selected tab is disabled, the selection falls back to CURRENT, which is always
        // in the list because only TWITTER and X are ever removed.
        if (!enable && selectedTab == tab) {
            selectedTab = DisruptionTimeFilterTab.CURRENT
        }
    }

    /**
     * The when is exhaustive over the enum and maps each tab to the ViewType of the same name.
     */
    fun getSelectedAsViewType(): ViewType {
        return when (selectedTab) {
            DisruptionTimeFilterTab.FUTURE -> ViewType.FUTURE
            DisruptionTimeFilterTab.TWITTER -> ViewType.TWITTER
            DisruptionTimeFilterTab.X -> ViewType.X
            DisruptionTimeFilterTab.CURRENT -> ViewType.CURRENT
        }
    }

    enum class DisruptionTimeFilterTab {
        CURRENT,
        FUTURE,
        TWITTER,
        X;

        companion object {
            /**
             * Returns a new list on each call, which becomes the view's initial tab state.
             */
            fun defaultTabs() = listOf(CURRENT, FUTURE)
        }

        val displayNameRes: Int
            get() {
                return when (this) {
                    CURRENT -> R.string.disruptions_tab_current
                    FUTURE -> R.string.disruptions_tab_future
                    // TWITTER and X share one label and one content description, so the group
                    // shows the same text for either of them.
                    TWITTER, X -> R.string.social_twitter
                }
            }

        val contentDescriptionRes: Int
            get() {
                return when (this) {
                    CURRENT -> R.string.disruptions_tab_current_description
                    FUTURE -> R.string.disruptions_tab_future_description
                    TWITTER, X -> R.string.disruptions_tab_twitter_description
                }
            }
    }
}
