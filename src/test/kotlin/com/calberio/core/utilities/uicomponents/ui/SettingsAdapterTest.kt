/*
 * Fills the settings list with a header, a switch row and a seek bar row, lets the main looper lay
 * them out, then checks the rows by position. A tap on the switch row goes to the item's own
 * action, which records the item's id and flips the switch itself. The seek bar row shows its
 * value with its suffix and sets its progress in steps rather than metres.
 */
package com.calberio.core.utilities.uicomponents.ui

import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.R
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.model.core.data.type.StringResource
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The settings list: rows drawn from their items, a tap on a switch row handed to its action. */
@RunWith(RobolectricTestRunner::class)
class SettingsAdapterTest {

    @Test
    fun rowsShowTheirItemsAndATapOnASwitchRowReachesItsAction() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // SwitchMaterial needs a MaterialComponents theme in order to inflate, so the theme is set
        // before any row is created.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val adapter = settingsAdapter()
        // A LinearLayoutManager lays the rows out in item order, so child index matches item
        // index.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        val tapped = mutableListOf<String>()
        // Items are assigned after the list is on screen; the looper is idled below so the rows
        // get bound.
        adapter.items = listOf(
            SettingsItem.Header("header", StringResource("Accessibility")),
            SettingsItem.Switch(id = "stepFree", title = "Step-free routes", checked = true) { item, switch ->
                tapped += item.id
                // The adapter does not toggle the switch on a row tap; only this action does.
                switch.isChecked = !switch.isChecked
            },
            SettingsItem.SeekBar("walk", "Walking distance", value = 500, max = 2000, stepper = 50, suffix = "m") {},
        )
        // 100 ms of simulated time lets the list lay out and bind its rows before any child is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        assertEquals("Accessibility", list.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        val switchRow = list.getChildAt(1)
        assertEquals("Step-free routes", switchRow.findViewById<TextView>(R.id.title).text.toString())
        // A click on the whole row, not on the switch view, reaches the item's action.
        switchRow.performClick()
        assertEquals(listOf("stepFree"), tapped)
        // The item started checked, and the action flipped it once, so it now reads false.
        assertFalse(switchRow.findViewById<SwitchMaterial>(R.id.switchValue).isChecked)
        val walk = list.getChildAt(2)
        // The value and its suffix are joined with a space: 500 and "m" give "500 m".
        assertEquals("500 m", walk.findViewById<TextView>(R.id.value).text.toString())
        // Progress counts steps of 50: 500 / 50 = 10.
        assertEquals(10, walk.findViewById<SeekBar>(R.id.seekBar).progress)
    }
}
