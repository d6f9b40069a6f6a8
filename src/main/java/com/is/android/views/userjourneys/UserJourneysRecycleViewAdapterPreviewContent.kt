/*
 * Compose content that embeds a classic RecyclerView through AndroidView, filled with the sample
 * journeys so the adapter can be rendered in a preview.
 */
package com.`is`.android.views.userjourneys

import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

val UserJourneysRecycleViewAdapterPreviewContent = @Composable {
	// The factory builds the view once, and the update block is empty because nothing here changes
	// after creation.
	AndroidView(factory = { context ->
		val recyclerView = RecyclerView(context)
		recyclerView.adapter = UserJourneysRecycleViewAdapter(context, 0).also {
			it.setUserJourneys(fakeUserJourneys())
			it.setMarginsFixed(true)
		}
		recyclerView.layoutManager = LinearLayoutManager(context)
		recyclerView.layoutParams = RecyclerView.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		)
		return@AndroidView recyclerView
	}, modifier = Modifier.fillMaxSize(), update = { _ ->
	})
}
