/*
 * Builds a stepper with ViewBuilder inside a ConstraintLayout and clicks its plus button twice.
 * Starting at 1 with a maximum of 2, only the first click changes the value. The test checks that
 * exactly one event is reported and that the new value is written back into the ViewInfo object.
 */
package com.calberio.core.util.views

import android.graphics.Rect
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.calberio.core.data.view.ViewInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A form built by ViewBuilder reports what the user changes, within each field's bounds. */
@RunWith(RobolectricTestRunner::class)
class ViewBuilderTest {

    @Test
    fun aStepperStopsAtItsMaximumAndReportsEachStep() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set before any view is built, so the form's views take their styles from
        // it.
        activity.setTheme(com.calberio.design.R.style.AppThemeCalbeRio)
        val form = ConstraintLayout(activity).also { activity.setContentView(it) }
        val events = mutableListOf<Pair<String, Any>>()
        val passengers = ViewInfo.Stepper("passengers", "Passengers", resultValue = 1, minValue = 1, maxValue = 2)
        ViewBuilder(form, Rect()).apply {
            actionListener { id, value -> events += id to value }
            stepper(passengers)
        }

        // The path into the views (first child, its third child, then that child's second child)
        // depends on the stepper's layout order.
        val plus = ((form.getChildAt(0) as ViewGroup).getChildAt(2) as ViewGroup).getChildAt(1)
        plus.performClick()
        // The second click would go above maxValue 2, so no event is expected from it.
        plus.performClick()

        assertEquals(listOf("passengers" to 2), events)
        // The stepper updates the ViewInfo it was given, so the caller reads the value straight
        // from that object.
        assertEquals(2, passengers.resultValue)
    }
}
