/*
 * Supplies the lazy-list item content shown while the plans tab is loading.
 */
package com.calberio.feature.transport.networkplans.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val PlansTabScreenLoadingItem: @Composable LazyItemScope.() -> Unit = { LoadingView() }
