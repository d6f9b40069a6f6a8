/*
 * Supplies the lazy-list item content shown when the plans tab has no results.
 */
package com.calberio.feature.transport.networkplans.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val PlansTabScreenNoResultItem: @Composable LazyItemScope.() -> Unit = { NoResultView() }
