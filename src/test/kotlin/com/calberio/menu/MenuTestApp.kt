package com.calberio.menu

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.batch.BatchSDKConfig
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import java.util.concurrent.Executor

/** The app launched past its start flow, on the screen of a menu entry (as a push link opens it). */
object MenuTestApp {

    fun launch(entry: String): MainCalbeRio {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        return Robolectric.buildActivity(
            MainCalbeRio::class.java,
            Intent(context, MainCalbeRio::class.java).putExtra(BatchSDKConfig.FRAGMENT_NAVIGATION, entry),
        // The entry is opened once the start flow is over (its extra then leaves the intent): the
        // home tab under it shows its cards before that.
        ).setup().get().also { app -> settle(); until { !app.intent.hasExtra(BatchSDKConfig.FRAGMENT_NAVIGATION) && shows(screen(app)) } }
    }

    /** Settles until [done] holds (at most thirty seconds: a loaded machine runs background work late). */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) settle()
    }

    private fun shows(view: View) = texts(view).isNotEmpty() || ComposeTaps.texts(view).isNotEmpty()

    /** Screens and lists work out their content on background threads, then show it. */
    fun settle() = repeat(10) {
        Thread.sleep(20)
        ComposeTaps.settle()
    }

    /**
     * On a device Retrofit answers enqueued calls on the main thread (its Android platform); on this
     * JVM host it has no such executor, so the legacy [service] is given the main looper's.
     */
    fun answersOnMainThread(service: Any) {
        val handler = java.lang.reflect.Proxy.getInvocationHandler(service)
        val retrofit = handler.javaClass.declaredFields.first { it.type == Retrofit::class.java }
            .apply { isAccessible = true }.get(handler) as Retrofit
        val main = Handler(Looper.getMainLooper())
        retrofit.callAdapterFactories().filter { it.javaClass.simpleName == "DefaultCallAdapterFactory" }.forEach {
            it.javaClass.getDeclaredField("callbackExecutor").apply { isAccessible = true }.set(it, Executor { r -> main.post(r) })
        }
    }

    fun screen(activity: MainCalbeRio): View = activity.navController.getCurrentFragment()!!.requireView()

    /** The visible texts of a view tree. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the settings row that shows [text]. */
    fun tapRow(screen: View, text: String) {
        row(screen, text).performClick()
        settle()
    }

    /** The row showing [text], the list scrolled down until it is laid out. */
    fun row(screen: View, text: String): View {
        val list = lists(screen).first()
        var found = find(screen, text)
        repeat(10) {
            if (found != null) return@repeat
            list.scrollBy(0, list.height.coerceAtLeast(200))
            ComposeTaps.settle()
            found = find(screen, text)
        }
        var view: View = found ?: error("No row \"$text\" in ${texts(screen)}")
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
