/*
 * Hosts a Jetpack Compose screen inside a navigation fragment and supplies its optional toolbar
 * title. onCreateView builds a ComposeView whose content is wrapped in the theme from the
 * activity-scoped view model, then in a background surface, then in the subclass's SetContent.
 * When both visibility transitions are set, the content starts hidden and is revealed after the
 * first composition. The fragment-owned viewVisibility state survives view recreation, so
 * onDestroyView resets it.
 */
package com.calberio.design.compose.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.calberio.design.compose.model.Theme
import com.calberio.sdk.tools.fragment.AutoClearedValue
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.flow.Flow
import org.koin.androidx.viewmodel.ext.android.activityViewModel

@Suppress("LateinitUsage")
abstract class ComposeFragment(
    isChild: Boolean = false,
    @StringRes private val titleRes: Int? = null,
    private val title: String? = null
) : NavigationFragment(!isChild) {

    /**
     * Scoped to the activity, so every fragment of that activity shares one theme source.
     */
    private val viewModel: ComposeViewModel by activityViewModel { org.koin.core.parameter.parametersOf(requireActivity()) }

    var composeView: ComposeView by AutoClearedValue()

    /**
     * Lazy, so the view model is only resolved on first read.
     */
    val theme: Flow<Theme> by lazy {
        viewModel.themeFlow
    }

    lateinit var onThemeChange: (theme: Theme) -> Unit

    open var enterVisibilityTransition: EnterTransition? = null
    open var exitVisibilityTransition: ExitTransition? = null

    private val viewVisibility = mutableStateOf(value = false)

    override fun hasToolbar(): ToolbarOptions = when {
        // A literal title takes precedence over titleRes; getString needs the fragment to be
        // attached.
        title != null -> ToolbarOptions(title = title)
        titleRes != null -> ToolbarOptions(title = getString(titleRes))
        else -> super.hasToolbar()
    }

    @Composable
    internal open fun BaseBackgroundSurface(content: @Composable () -> Unit) {
        BackgroundSurface(Modifier.navigationBarsPadding()) {
            content()
        }
    }

    @Composable
    fun InstantThemed(content: @Composable () -> Unit) {
        // Seeded with viewModel.theme so the first frame has a theme before the flow emits.
        val currentTheme by theme.collectAsState(initial = viewModel.theme)
        InstantTheme(theme = currentTheme, themeDelegate = viewModel.themeDelegate) {
            content()
        }
    }

    @Composable
    abstract fun SetContent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).also { composeView ->
            this.composeView = composeView
            // Ties the composition to the view tree's lifecycle, so it is disposed with the
            // fragment's view rather than with the fragment.
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView.setContent {
                // remember hands back the fragment's own state object, so writes to visible land
                // in viewVisibility.
                var visible by remember { viewVisibility }
                InstantThemed {
                    val enterTransition = enterVisibilityTransition
                    val exitTransition = exitVisibilityTransition
                    // Both transitions are required; setting only one falls back to unanimated
                    // content.
                    if (enterTransition != null && exitTransition != null) {
                        AnimatedVisibility(
                            visible = visible,
                            enter = enterTransition,
                            exit = exitTransition
                        ) {
                            BaseBackgroundSurface {
                                SetContent()
                            }
                        }
                        // Reveal the content once composed so the enter transition runs
                        LaunchedEffect(Unit) {
                            visible = true
                        }
                    } else {
                        BaseBackgroundSurface {
                            SetContent()
                        }
                    }
                }
            }
        }

    override fun onDestroyView() {
        // Because viewVisibility outlives the view, resetting it makes a recreated view start
        // hidden and replay the enter transition.
        viewVisibility.value = false
        super.onDestroyView()
    }
}
