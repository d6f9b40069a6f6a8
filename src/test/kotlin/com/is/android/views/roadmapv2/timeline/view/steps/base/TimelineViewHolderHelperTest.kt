package com.`is`.android.views.roadmapv2.timeline.view.steps.base

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.instantbase.model.WheelChairBoarding
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The timeline's step titles: a step leaving at 08:12 from Gare Centrale (Valmont) reads
 * "08:12 - Gare Centrale, Valmont"; a step with neither hour nor place has no title; the arrival (no hour) at
 * a stop area with wheelchair boarding and an elevator gets a second line of two icons.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineViewHolderHelperTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun stepTitlesReadHourPlaceAndLocalityAndAddTheAccessibilityLine() {
        val step = PrivateBikeStep().apply {
            departure = "2026-12-18T08:12:00+0100"
            from = StopArea().apply { name = "Gare Centrale"; city = "Valmont" }
            to = StopArea().apply {
                name = "Croix-Haute"
                wheelchairboarding = WheelChairBoarding.YES
                existingElevator = true
            }
        }
        val hour = java.text.SimpleDateFormat("HH:mm").format(java.util.Date(step.departure!!.let {
            java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(it)!!.time
        }))
        assertEquals("$hour - Gare Centrale, Valmont", TimelineViewHolderHelper.getDepartureInfos(step, context).toString())
        assertNull(TimelineViewHolderHelper.getDepartureInfos(null, null, "Valmont", context))

        val arrival = TimelineViewHolderHelper.formatArrivalTitle(step, true, context).toString().split("\n")
        assertEquals(" - Croix-Haute", arrival.first())
        assertEquals(2, arrival.size)
        assertEquals(1, TimelineViewHolderHelper.formatArrivalTitle(step, false, context).toString().split("\n").size)
    }
}
