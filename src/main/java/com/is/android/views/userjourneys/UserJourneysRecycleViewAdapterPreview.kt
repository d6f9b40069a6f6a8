/*
 * Preview entry point plus sample data: the preview applies the preview theme around the Surface
 * wrapper, whose content renders the adapter over fakeUserJourneys. Each journey gets fresh Stop
 * objects from fakeStop, so no two journeys share a mutable Stop.
 */
package com.`is`.android.views.userjourneys

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney
import com.calberio.instantbase.model.stop.Stop

@Preview
@Composable
fun UserJourneysRecyclerViewAdapterPreview() {
	PreviewInstantTheme(content = UserJourneysRecycleViewAdapterPreviewSurface)
}

/**
 * Every call builds a new Stop with identical fields, so from and to look the same on every row.
 */
fun fakeStop(): Stop {
	val stop = Stop()
	stop.id = "1"
	stop.name = "Route des Dauphins"
	stop.address = "Address 1"
	stop.city = "Paris"
	return stop
}

/**
 * Six journeys that mix status values 0, 1 and 2 with three ridesharingtype strings, so several
 * row variants appear in one preview.
 */
fun fakeUserJourneys(): List<UserJourney> {
	return listOf(
		UserJourney().apply {
			id = "1"
			departure = "2023-02-05 15:24:25"
			status = 1
			ridesharingtype = "PASSENGER"
			from = fakeStop()
			to = fakeStop()
		},
		UserJourney().apply {
			id = "2"
			departure = "2023-02-06 15:24:25"
			status = 1
			ridesharingtype = "PASSENGER"
			from = fakeStop()
			to = fakeStop()
		},
		UserJourney().apply {
			id = "3"
			departure = "2023-07-05 12:24:25"
			status = 2
			ridesharingtype = "DRIVER"
			from = fakeStop()
			to = fakeStop()
		},
		UserJourney().apply {
			id = "4"
			departure = "2023-02-05 5:24:25"
			status = 2
			ridesharingtype = "PASSENGER"
			from = fakeStop()
			to = fakeStop()
		},
		UserJourney().apply {
			id = "5"
			departure = "2023-02-05 14:24:25"
			status = 2
			ridesharingtype = "ALTERNATE"
			from = fakeStop()
			to = fakeStop()
		},
		UserJourney().apply {
			id = "6"
			departure = "2023-02-05 16:24:25"
			status = 0
			ridesharingtype = "PASSENGER"
			from = fakeStop()
			to = fakeStop()
		}
	)
}
