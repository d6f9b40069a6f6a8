package com.`is`.android.views.launchnews

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.R
import com.`is`.android.data.launchnews.datasource.LaunchNewsManager
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.base.BaseContentWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * With launch news on (`has_launch_news`), the start of a user who has not seen it yet shows the stub's news
 * running now full screen (its more-info button: the news has a link) and closes it by itself after
 * its display time (5 s); a news already shown is not shown at the next start; shown again (its mark cleared), its
 * more-info button opens the link in the web view screen and closes the news; shown once more, its close button
 * closes it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchNewsTest {

    private val server = StubServer()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(PREF_SERVER_ADDRESS, server.url)
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        RuntimeEnvironment.getApplication().onCreate()
        // The tests' user has seen the stub's news (TestMainApplication); this one has not.
        context.getSharedPreferences("launch_news", Context.MODE_PRIVATE).edit().clear().commit()
    }

    @After
    fun stop() = server.close()

    /** Runs the main thread in small clock steps (the news closes itself on the clock) until [done] or 20 s. */
    private fun step(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        return done()
    }

    private fun start(): MainCalbeRio =
        Robolectric.buildActivity(MainCalbeRio::class.java, Intent(context, MainCalbeRio::class.java)).setup().get()

    private fun news(app: MainCalbeRio) = app.navController.getCurrentFragment() as? LaunchNewsFragment

    /** The news screen on top with the news read (the screen marks it as shown when it gets it). */
    private fun newsShown(app: MainCalbeRio): Boolean =
        news(app)?.view != null && LaunchNewsManager.isShown("news-valmont-spring")

    @Test
    fun theNewsOfNowShowsOnceFullScreenClosesByItselfAndOpensItsLink() {
        val first = start()
        assertTrue("no launch news", step { newsShown(first) })
        val screen = news(first)!!.requireView()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.moreInfoButton).visibility)
        assertTrue(MenuTestApp.texts(screen).contains("More information"))
        assertEquals("Close", screen.findViewById<View>(R.id.closeButton).contentDescription)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imgAds).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue("closed before its display time", news(first) != null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue("still shown after its display time", news(first) == null)

        // Shown once: the next start opens on the home tab.
        val second = start()
        step { second.navController.getCurrentFragment()?.view != null }
        repeat(300) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
        assertFalse(news(second) != null)

        // Its mark cleared, it shows again; more information opens its link and closes it.
        context.getSharedPreferences("launch_news", Context.MODE_PRIVATE).edit().clear().commit()
        val third = start()
        assertTrue("no launch news", step { newsShown(third) })
        news(third)!!.requireView().findViewById<View>(R.id.moreInfoButton).performClick()
        MenuTestApp.settle()
        val opened = shadowOf(third).nextStartedActivity
        assertEquals(BaseContentWebViewActivity::class.java.name, opened.component?.className)
        assertEquals("https://valmont.example/news/spring", opened.getStringExtra("INTENT_HTML"))
        assertTrue(news(third) == null)

        // Shown once more, its close button closes it before its time.
        context.getSharedPreferences("launch_news", Context.MODE_PRIVATE).edit().clear().commit()
        val fourth = start()
        assertTrue("no launch news", step { newsShown(fourth) })
        news(fourth)!!.requireView().findViewById<View>(R.id.closeButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("still shown after close", news(fourth) == null)
    }
}
