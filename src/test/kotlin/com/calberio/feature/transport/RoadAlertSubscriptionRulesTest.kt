/*
 * Builds RoadAlertSubscriptionViewModel directly over an in-memory Repository, with no server or
 * screen involved. That repository's store fetcher returns a fixed Result, and its update records
 * every list it receives. Each check constructs a view model and runs the main looper through
 * until until listItems is set. It then reads the items, or, after a toggle and onUpdateDone, the
 * recorded sends and allowQuitting.
 */
package com.calberio.feature.transport

import android.os.Looper
import com.calberio.core.utilities.result.Result
import com.calberio.feature.transport.roadalerts.RoadAlertSubscriptionViewModel
import com.calberio.feature.transport.roadalerts.adapter.SubscriptionItem
import com.calberio.model.core.data.roadalerts.TrafficInfoSubscription.Alert
import com.calberio.repository.core.data.transport.trafficinfos.TrafficInfosRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.StoreBuilder
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/**
 * The road-alert list's rules: a failed read shows the placeholder its HTTP code calls for (no
 * themes shows the empty one); on back only the followed themes are sent, a toggled one included,
 * and a refused update is told as a failure.
 */
@RunWith(RobolectricTestRunner::class)
class RoadAlertSubscriptionRulesTest {

    /**
     * Stands in for TrafficInfosRepository. answer is what every read of subscriptions yields, and
     * update is what every updateSubscriptions call returns, success by default.
     */
    private class Repository(
        answer: Result<List<Alert>>,
        private val update: Result<Unit> = Result.success(Unit),
    ) : TrafficInfosRepository {
        /**
         * Each updateSubscriptions call appends its list here. A test can then check both what was
         * sent and that exactly one send happened, since single() throws otherwise.
         */
        val sent = mutableListOf<List<Alert>>()
        /**
         * The fetcher ignores its Unit key and returns answer as the fetched value on every fetch,
         * an error Result included, rather than throwing.
         */
        override val subscriptions = StoreBuilder.from(Fetcher.of { _: Unit -> answer }).build()
        /**
         * also records items before handing back update, so the list is logged even when the
         * update is refused.
         */
        override suspend fun updateSubscriptions(items: List<Alert>): Result<Unit> = update.also { sent += items }
    }

    /**
     * Polls for up to 5000 ms, running pending main-looper work every 10 ms so values posted to
     * the main thread arrive. On timeout it returns silently and leaves the following assertion to
     * fail.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * A fresh view model per call, so each code in the first test starts from its own load.
     * orEmpty only matters if the wait ran out.
     */
    private fun shown(repository: Repository): List<SubscriptionItem> {
        val viewModel = RoadAlertSubscriptionViewModel(repository)
        until { viewModel.listItems.value != null }
        return viewModel.listItems.value.orEmpty()
    }

    @Test
    fun aFailedReadShowsThePlaceholderOfItsCode() {
        // Builds a repository whose read fails with the given code: for example, failed(404)
        // answers Result.Error carrying code 404 and the text HTTP 404.
        val failed = { code: Int -> Repository(Result.Error(IOException("HTTP $code"), code = code)) }
        assertEquals(listOf(SubscriptionItem.NotLogged), shown(failed(401)))
        assertEquals(listOf(SubscriptionItem.Error), shown(failed(404)))
        assertEquals(listOf(SubscriptionItem.Error), shown(failed(500)))
        // 403 lands on the Empty placeholder, like an empty success, and not on Error like 404 and
        // 500.
        assertEquals(listOf(SubscriptionItem.Empty), shown(failed(403)))
        assertEquals(listOf(SubscriptionItem.Empty), shown(Repository(Result.success(emptyList()))))
    }

    @Test
    fun onlyFollowedThemesAreSentAndARefusedUpdateIsAFailure() {
        // Only bridge starts followed. north is switched on below and centre stays off, so the
        // expected send is north (now enabled) then bridge, in list order.
        val north = Alert("ROCADE_NORD", "Rocade Nord", enabled = false)
        val bridge = Alert("PONT_DES_SOIES", "Pont des Soies", enabled = true)
        val centre = Alert("CENTRE_VILLE", "1 - Centre-ville", enabled = false)
        // The update is refused with code 500, so finishing must be reported as a failure.
        val repository = Repository(Result.success(listOf(north, bridge, centre)), update = Result.Error(IOException("HTTP 500"), code = 500))
        val viewModel = RoadAlertSubscriptionViewModel(repository)
        until { viewModel.listItems.value != null }

        // The toggle goes through a Location item wrapping north. The wait reads the first item
        // because north is listed first.
        viewModel.onLocationClicked(SubscriptionItem.Location(north))
        until { (viewModel.listItems.value?.first() as SubscriptionItem.Location).value.enabled }
        // The send is asynchronous, hence the wait on allowQuitting before anything is checked.
        viewModel.onUpdateDone()
        until { viewModel.allowQuitting.value != null }

        // single() also proves the update was attempted exactly once. centre, still off, is left
        // out.
        assertEquals(listOf(north.copy(enabled = true), bridge), repository.sent.single())
        // The refused update surfaces as false in the quitting event.
        assertEquals(false, viewModel.allowQuitting.value?.peekContent())
    }
}
