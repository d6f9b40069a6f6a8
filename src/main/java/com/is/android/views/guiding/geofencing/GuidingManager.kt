/*
 * Runs the geofencing of one guided journey for the whole application (one instance in Koin): init
 * takes the journey, lists the stops of each of its guiding steps (getAllGuidingStops) and, when
 * geofencing applies, registers a geofence around each through GuidingGeofencingHelper, remembering
 * for each geofence id the stop, the step and the stop's position in the step. The guiding service
 * hands it every geofence transition; it publishes the last one (step index, stop index in the
 * step, enter or exit) for the guidance screen, and warns the user when the stop before the end of
 * a public transport ride is reached (an event for the screen, and a notification while the screen
 * is away). Failures to register geofences are published for the screen to explain. clear removes
 * the geofences and forgets the journey. The notification opens mainActivityClass with the deep
 * link of the guided journey.
 */
package com.`is`.android.views.guiding.geofencing

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.commonservices.OnCompleteListener
import com.calberio.commonservices.Task
import com.calberio.core.R
import com.calberio.core.data.notification.NotificationChannelManager
import com.calberio.instantbase.model.stop.Stop
import com.calberio.location.geofence.model.Geofence
import com.calberio.log.Timber
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.helper.TTSHelper
import com.`is`.android.views.guiding.GuidingJourney
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.getAllGuidingStops
import com.`is`.android.views.guiding.model.guidingSteps

class GuidingManager(private val mainActivityClass: Class<*>) {

    /** A transition at the stop stopIndexInStep of the step stepIndex (Geofence enter or exit). */
    data class GeofenceTransition(val geofenceTransitionType: Int, val stepIndex: Int, val stopIndexInStep: Int)

    /** Geofences could not be registered; permissionGranted tells whether location was allowed. */
    data class GeofenceException(val permissionGranted: Boolean, val exception: Exception?)

    private class GeofencedStop(val stop: Stop, val stepIndex: Int, val stopIndexInStep: Int)

    private var context: Context? = null
    private var guidingJourney: GuidingJourney? = null
    private var geofencingHelper: GuidingGeofencingHelper? = null
    private val geofencedStops = LinkedHashMap<String, GeofencedStop>()
    private var buildingEnabled = false

    private val lastGeofenceTransition = MutableLiveData<GeofenceTransition>()
    private val notifyUserStepCloseToFinish = MutableLiveData<Unit?>()
    private val notifyGeofenceException = MutableLiveData<GeofenceException>()
    val isGuidingRunning = MutableLiveData(false)

    fun init(context: Context, journey: GuidingJourney, ttsHelper: TTSHelper, isGeofencingEnabled: Boolean) {
        clear()
        this.context = context.applicationContext
        guidingJourney = journey
        isGuidingRunning.postValue(true)
        if (!isGeofencingEnabled) return

        val stops = mutableListOf<GeofencedStop>()
        journey.journey.guidingSteps.forEachIndexed { stepIndex, step ->
            step.getAllGuidingStops().forEachIndexed { stopIndex, stop -> stops.add(GeofencedStop(stop, stepIndex, stopIndex)) }
        }
        val helper = GuidingGeofencingHelper(context.applicationContext)
        geofencingHelper = helper
        val ids = helper.addGeofences(stops.map { it.stop }, object : OnCompleteListener<Void?> {
            override fun onComplete(task: Task<Void?>) {
                if (!task.isSuccessful) {
                    Timber.w(task.exception)
                    notifyGeofenceException.postValue(
                        GeofenceException(GuidingGeofencingHelper.checkPermissions(context), task.exception)
                    )
                }
            }
        })
        // The helper gives the ids in the order of the stops it was handed.
        ids.keys.forEachIndexed { index, id -> geofencedStops[id] = stops[index] }
    }

    /** Whether geofences are registered (the stops an export keeps are none). */
    fun hasGeofences(): Boolean = geofencingHelper != null && geofencedStops.keys.any { !it.startsWith("gpx-") }

    /**
     * Demo mode's guidance menu: keeps the journey and its stops (what the GPX export writes), in
     * place of an earlier export's, without registering any geofence. Each roadmap step gives where
     * it starts, the stops it calls at and where it ends; a point where the one before ends is kept once.
     */
    fun initDebugForGPX(context: Context, journey: GuidingJourney) {
        this.context = context.applicationContext
        guidingJourney = journey
        geofencedStops.keys.removeAll { it.startsWith("gpx-") }
        var last: Stop? = null
        journey.journey.steps.orEmpty().forEachIndexed { stepIndex, step ->
            (listOf(step.from) + (step as? PTStep)?.stops.orEmpty() + step.to).forEachIndexed { stopIndex, stop ->
                if (last?.lat != stop.lat || last?.lon != stop.lon) geofencedStops["gpx-$stepIndex-$stopIndex"] = GeofencedStop(stop, stepIndex, stopIndex)
                last = stop
            }
        }
    }

    fun getGuidingJourney(): GuidingJourney =
        guidingJourney ?: throw IllegalStateException("No journey is guided")

    fun getGeofencesStops(): List<Stop> = geofencedStops.values.map { it.stop }

    fun getStopForGeofenceId(geofenceId: String): Stop? = geofencedStops[geofenceId]?.stop

    fun getLastGeofenceTransition(): MutableLiveData<GeofenceTransition> = lastGeofenceTransition

    fun getNotifyUserStepCloseToFinish(): LiveData<Unit?> = notifyUserStepCloseToFinish

    fun getNotifyGeofenceException(): MutableLiveData<GeofenceException> = notifyGeofenceException

    /** Opens the app on the guided journey. */
    fun getDeepLink(): NavigationDeepLink = NavigationDeepLink(null, guidingJourney)

    val deepLink: NavigationDeepLink
        @JvmName("deepLink") get() = getDeepLink()

    fun setIsBuildingEnabled(enabled: Boolean) {
        buildingEnabled = enabled
    }

    fun isBuildingEnabled(): Boolean = buildingEnabled

    /**
     * An unknown id (a geofence of an earlier guidance) is ignored. Entering the stop before the
     * last one of a public transport ride warns that the step ends soon.
     */
    fun onGeofenceTransition(geofenceTransitionType: Int, geofence: Geofence, resources: Resources) {
        val geofenced = geofencedStops[geofence.requestId] ?: return
        lastGeofenceTransition.postValue(GeofenceTransition(geofenceTransitionType, geofenced.stepIndex, geofenced.stopIndexInStep))

        val step = guidingJourney?.journey?.guidingSteps?.getOrNull(geofenced.stepIndex)
        if (geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER && step is GuidingStep.PublicTransport &&
            step !is GuidingStep.PublicTransport.Departure && geofenced.stopIndexInStep == step.getAllGuidingStops().size - 2
        ) {
            notifyUserStepCloseToFinish.postValue(Unit)
            showEndingStepNotif(resources.getString(R.string.guiding_ending_step_notif_text))
        }
    }

    @SuppressLint("MissingPermission")
    private fun showEndingStepNotif(text: String) {
        val context = context ?: return
        NotificationChannelManager(context, emptyList()).apply {
            addGuidingChannel()
            create()
        }
        val intent = Intent(context, mainActivityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val notification = NotificationCompat.Builder(context, NotificationChannelManager.GUIDING_CHANNEL_ID)
            .setSmallIcon(com.`is`.android.R.drawable.notification_icon)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
            .build()
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            runCatching { NotificationManagerCompat.from(context).notify(GuidingNotifHelper.ENDING_STEP_NOTIFICATION_ID, notification) }
                .onFailure { Timber.w(it) }
        }
    }

    fun removeEndingStepNotif() {
        context?.let { NotificationManagerCompat.from(it).cancel(GuidingNotifHelper.ENDING_STEP_NOTIFICATION_ID) }
    }

    /** Removes the geofences and forgets the journey; a later init starts afresh. */
    fun clear() {
        geofencingHelper?.clear(object : OnCompleteListener<Void?> {
            override fun onComplete(task: Task<Void?>) {
                Timber.i("Guiding geofences removed: ${task.isSuccessful}")
            }
        })
        geofencingHelper = null
        geofencedStops.clear()
        guidingJourney = null
        isGuidingRunning.postValue(false)
    }
}
