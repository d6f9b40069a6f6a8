/*
 * Builds a fragment's ComposeView whose content is wrapped in InstantTheme. The theme state comes
 * from a ViewModel scoped to the host activity, so every fragment reads the same instance. The
 * caller may configure the view before its content is set, and any failure while building returns
 * null.
 */
package com.calberio.design.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.Fragment
import androidx.compose.ui.platform.ComposeView
import org.koin.androidx.viewmodel.ext.android.activityViewModel

fun Fragment.ThemedComposeView(
    composeViewConfig: (ComposeView) -> Unit = {},
    block: @Composable () -> Unit
): ComposeView? {
    // Any Throwable is swallowed and returned as null, for example requireActivity failing on a
    // detached fragment.
    return try {
        val activity = requireActivity()
        val context = requireContext()
        val extraProducers = defaultViewModelCreationExtras
        val viewModel: ComposeViewModel by activityViewModel(
            ownerProducer = { activity }, // Resolve using activity (shared instance)
            extrasProducer = { extraProducers }
        )
        ComposeView(context).apply {
            composeViewConfig(this)
            setContent {
                InstantTheme(
                    viewModel.themeStateFlow.collectAsState().value,
                    viewModel.themeDelegate
                ) {
                    block()
                }
            }
        }
    } catch (e: Throwable) {
        null
    }
}
