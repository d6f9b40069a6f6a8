package com.calberio.homearoundme.ui.home

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.calberio.commonservices.ApiAvailability
import com.calberio.commonservices.ConnectionResult
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import com.calberio.maps.plain.PlainMapView
import com.calberio.menu.MenuTestApp
import com.`is`.android.views.MainCalbeRio
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The app launched past its start flow onto the HOME tab, for the home screen's tests: the home
 * fragment, its map view, and taps on the map as a finger gives them. The device has Play services
 * (the home map waits for them; Robolectric's device has none). The home runs the proximity V2
 * search bar unless the test turns that feature off, as the settings' feature list offers.
 */
class HomeTestScreen {

    var controller: ActivityController<MainCalbeRio>? = null

    fun launch(proximityV2: Boolean = true): MainCalbeRio {
        val context = RuntimeEnvironment.getApplication()
        loadKoinModules(module {
            single<ApiAvailability> {
                object : ApiAvailability {
                    override fun areServicesAvailable(context: Context) = ConnectionResult.SUCCESS
                    override fun isUserResolvableError(error: ConnectionResult) = false
                    override fun getErrorDialog(activity: Activity, error: ConnectionResult, requestCode: Int): Dialog? = null
                }
            }
        })
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .putBoolean("feature_home_proximity_v2", proximityV2)
            .commit()
        return Robolectric.buildActivity(MainCalbeRio::class.java, Intent(context, MainCalbeRio::class.java)).setup()
            .also { controller = it }.get()
            // the start flow's marker screen covers the home a moment, and the home's views are built
            // again when it leaves: the home is read once the start flow is over
            .also { app -> MenuTestApp.until { app.isStartFlowDone } }
    }

    /** The screen closed as a person leaves the app; its Compose work let run before the test ends. */
    fun close() {
        controller?.pause()?.stop()?.destroy()
        MenuTestApp.settle()
    }

    fun home(app: MainCalbeRio) = app.navController.getCurrentFragment() as HomeFragment

    /** The home once its map is laid out (the start flow over, the home's views built). */
    fun laidOutHome(app: MainCalbeRio): HomeFragment {
        MenuTestApp.until { runCatching { home(app).binding!!.homeMap.width > 0 }.getOrDefault(false) }
        return home(app)
    }

    fun map(view: View): PlainMapView? = when (view) {
        is PlainMapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { map(view.getChildAt(it)) }
        else -> null
    }

    /** A finger's tap; the home ignores a second mode change within half a second of the last one. */
    fun tap(view: PlainMapView, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        repeat(3) { MenuTestApp.settle() }
    }
}
