/*
 * Wraps the RecyclerView preview content in a Material Surface, which gives it a themed
 * background.
 */
package com.`is`.android.views.userjourneys

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

val UserJourneysRecycleViewAdapterPreviewSurface = @Composable {
	Surface(content = UserJourneysRecycleViewAdapterPreviewContent)
}
