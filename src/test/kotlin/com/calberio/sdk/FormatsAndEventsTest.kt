/*
 * Sets the default locale to US before each test and puts the old one back afterwards, so Formats
 * gives dot decimals. Checks prices, distances, CO2 and card masks, and that observeEvent hands
 * each Event's content to its observer once.
 */
package com.calberio.sdk

import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import com.calberio.sdk.result.Event
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.Formats
import com.calberio.sdk.tools.Formats.formatCreditCard
import java.util.Locale
import org.junit.After
import org.koin.core.context.stopKoin
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import androidx.appcompat.app.AppCompatActivity

/** Display formats, and one-shot events delivered once to an observer. */
@RunWith(RobolectricTestRunner::class)
class FormatsAndEventsTest {

    private lateinit var saved: Locale

    @Before
    fun setUp() {
        saved = Locale.getDefault()
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        Locale.setDefault(saved)
        stopKoin() // the Application starts Koin again for the next test
    }

    @Test
    fun formatsPricesDistancesCo2AndCards() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The amount is in cents: 1250 gives "12.50", while 1200, a whole amount, drops its
        // decimals and gives "12".
        assertEquals("12.50", Formats.formatPrice(1250))
        assertEquals("12", Formats.formatPrice(1200))
        assertEquals("€12.50", Formats.formatPrice(1250, "EUR"))
        assertEquals("1.5 km", Formats.formatDistance(1500.0, context))
        assertEquals("350 m", Formats.formatDistance(350.0, context))
        assertEquals("1.50 kg", Formats.formatCo2(1500.0))
        assertEquals("1234 56** **** 7890", "123456.7890".formatCreditCard())
        // a masked number of another length is left as it is
        assertEquals("1234.56", "1234.56".formatCreditCard())
    }

    @Test
    fun co2UnderOneGramKeepsItsLeadingZero() {
        assertEquals("0.50 g", Formats.formatCo2(0.5))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownCurrencyCodeIsRefused() {
        // "EURO" has four letters, so it is not a three-letter ISO currency code, and the call
        // must throw.
        Formats.formatCurrency("EURO")
    }

    @Test
    fun anEventReachesTheObserverOnceAndStaysReadable() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val live = MutableLiveData<Event<String>>()
        val seen = mutableListOf<String>()
        live.observeEvent(activity) { seen += it }
        val event = Event("open")
        live.value = event
        // Setting the same Event a second time delivers nothing, so "open" appears in seen only
        // once.
        live.value = event
        live.value = Event("close")
        assertEquals(listOf("open", "close"), seen)
        // peekContent still returns the content after the event has been handled.
        assertEquals("open", event.peekContent())
    }
}
