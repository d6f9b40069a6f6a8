/*
 * Binds real rows of the kick-scooter station and ride-share ad adapters inside a plain
 * Robolectric activity and reads their text views back. Each test builds its adapter with a tap
 * callback that records item ids and shows it in a RecyclerView set as the activity's content. It
 * then assigns the items and idles the main looper, so rows are laid out before any child is read.
 * Rows are read by child index, so the checks assume every item is laid out in item order.
 */
package com.`is`.android.views.serveractionviews

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem
import com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem
import com.`is`.android.R
import com.`is`.android.views.serveractionviews.kickscooterstationdetail.kickScooterStationAdapter
import com.`is`.android.views.serveractionviews.ridesharingaddetail.ridesharingAdsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/**
 * The rows of the server-action detail lists, bound through the app's data-binding mapper: a
 * kick-scooter station's available scooter (title, battery, tap) and unavailable one (reason, no
 * tap), and the ride-share ads with their departure time and price (free, whole, with cents).
 */
@RunWith(RobolectricTestRunner::class)
class ServerActionRowsTest {

    /**
     * The theme is applied after setup but before any RecyclerView or row is created, so views
     * inflated from this context later use it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .apply { setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView =
        RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
            .also { activity.setContentView(it) }

    /**
     * Reads the text of view id in the row-th laid-out child; it throws if that child is not laid
     * out or lacks the id.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    /**
     * Runs the main looper's pending work over 100 ms of virtual time, letting the item assignment
     * reach layout.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test
    fun kickScooterRowsShowBatteryOrReasonAndOnlyAvailableOnesOpen() {
        val tapped = mutableListOf<String>()
        // Each tap appends the item's id, so the list shows both which rows fired and how many
        // times.
        val adapter = kickScooterStationAdapter(activity) { tapped += it.id }
        val list = show(adapter)
        adapter.items = listOf(
            KickScooterStationItem.Available("ks-1", "st-1", "K12", "Dock 3", 42, null, "op"),
            KickScooterStationItem.Unavailable("ks-2", "st-1", "K13", "Dock 4", com.calberio.core.R.string.unavailable, "op"),
        )
        settle()

        assertEquals("Kick scooter K12", list.text(0, R.id.title))
        assertEquals("42%", list.text(0, R.id.batteryValue))
        assertEquals("Unavailable", list.text(1, R.id.error))
        list.getChildAt(0).performClick()
        // The unavailable row has no click listener at all, not merely one that ignores taps.
        assertFalse(list.getChildAt(1).hasOnClickListeners())
        // Only the first row's click reached the callback, and only once.
        assertEquals(listOf("ks-1"), tapped)
    }

    @Test
    fun rideShareAdsShowTimeAndPriceFreeWholeOrWithCents() {
        // Calendar months start at 0; the row is checked only for its hour and minute, 8 and 5,
        // printed as 08h05.
        val departure = Calendar.getInstance().apply { set(2026, 0, 5, 8, 5) }.time
        val operator = AppNetwork.Operator("rs", primaryColor = "#00AA00")
        // The ads share every field but id and price, so the price text is the only thing that
        // differs between rows.
        fun ad(id: String, price: Double) = RidesharingAdItem(id, operator, "Alice", "Gare", "Campus", departure, null, price, emptyList())
        val tapped = mutableListOf<String>()
        val adapter = ridesharingAdsAdapter(activity) { tapped += it.id }
        val list = show(adapter)
        adapter.items = listOf(ad("a", 0.0), ad("b", 12.0), ad("c", 12.5))
        settle()

        assertEquals("08h05", list.text(0, R.id.departureTime))
        // 0.0 shows as Free, a whole 12.0 drops its decimals, and 12.5 gets two decimals.
        assertEquals(listOf("Free", "12 €", "12.50 €"), (0..2).map { list.text(it, R.id.price) })
        // The click goes to the row's rootView child, not the row itself; the third row is ad c.
        list.getChildAt(2).findViewById<View>(R.id.rootView).performClick()
        assertEquals(listOf("c"), tapped)
    }

    @Test
    fun rideShareAdUnderOneEuroKeepsItsLeadingZero() {
        val operator = AppNetwork.Operator("rs", primaryColor = "#00AA00")
        val adapter = ridesharingAdsAdapter(activity) {}
        val list = show(adapter)
        adapter.items = listOf(RidesharingAdItem("a", operator, "Alice", "Gare", "Campus", Calendar.getInstance().time, null, 0.5, emptyList()))
        settle()

        // A price under one euro keeps the zero before its point: 0.5 shows as 0.50 €.
        assertEquals("0.50 €", list.text(0, R.id.price))
    }
}
