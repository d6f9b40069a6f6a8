/*
 * Checks the design theme under Robolectric. One test composes content inside InstantTheme and
 * BackgroundSurface, copies theme values out of the composition into local variables, and reads
 * the drawn texts from the semantics tree. The other calls onColor directly, with no activity. The
 * copied values are only set once the composition has run, so they are asserted after shownTexts
 * has idled the looper.
 */
package com.calberio.design

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calberio.design.compose.model.defaultTheme
import com.calberio.design.compose.ui.BackgroundSurface
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.util.instantColors
import com.calberio.design.compose.util.onColor
import com.calberio.design.compose.util.spacings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A plain Application: the design system needs no Koin, and the app's start is tested elsewhere.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DesignThemeTest {

    /** Every text shown by the activity's composition, read from its semantics tree. */
    private fun ComponentActivity.shownTexts(): List<String> {
        // idle runs only the tasks due now, without moving the fake clock forward, unlike the 500
        // ms idleFor used by the other design tests.
        shadowOf(Looper.getMainLooper()).idle()
        val content = findViewById<ViewGroup>(android.R.id.content)
        val composeView = content.getChildAt(0) as ViewGroup
        val root = composeView.getChildAt(0) as ViewRootForTest
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::walk)
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }

    @Test
    fun instantThemeShowsContentInTheAppThemeColoursAndSpacing() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // These start as Unspecified and 0, so the assertions fail if the composition never ran.
        var primary = Color.Unspecified
        var background = Color.Unspecified
        var smallSpacing = 0f
        activity.setContent {
            InstantTheme {
                BackgroundSurface {
                    primary = MaterialTheme.colors.primary
                    background = MaterialTheme.instantColors.lightGreySurface
                    // Reads the dp value of the small spacing as a plain float, compared below to
                    // 8.
                    smallSpacing = MaterialTheme.spacings.small.value
                    Text("Line A")
                    Text("Line B")
                }
            }
        }
        assertEquals(listOf("Line A", "Line B"), activity.shownTexts())
        // The activity's MaterialComponents theme (AppTheme) gives the primary colour.
        assertEquals(activity.getColor(R.color.design_primary), primary.toArgb())
        // The light variant of the default theme's surface colour is expected, the one the
        // activity gets in this test.
        assertEquals(defaultTheme.lightGreySurfaceColor.light, background)
        assertEquals(8f, smallSpacing)
    }

    @Test
    fun onColorPicksTheContentColourWithTheHigherContrast() {
        // One dark blue and one pale yellow background: white is expected on the first and black
        // on the second.
        assertEquals(Color.White, onColor(Color(0xFF0B5FA5)))
        assertEquals(Color.Black, onColor(Color(0xFFFFE082)))
        // Mid grey: black contrasts more (5.3:1 against 3.9:1).
        assertEquals(Color.Black, onColor(Color(0xFF808080)))
    }
}
