/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): turn-by-turn navigation along one
 * itinerary, driven by the locations the app reports. Each location is snapped onto the current
 * section's geometry: more than OFF_TRACK_METERS away the rider is off track; otherwise the
 * progress is worked out (the instruction to come and the distances to it and to the arrival, the
 * speed from the last two locations, else the section's) and reported. A via reached, the end of
 * a section (the next one is then followed) and the arrival, which ends the navigation, are told
 * to the lifecycle listener. One manager per application.
 */
package fr.nornetor.core.navigation

import android.content.Context
import android.os.SystemClock
import fr.nornetor.core.engine.GeoPoint
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.itinerary.webservices.ItineraryClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

class NavigationManager private constructor(private val itineraryClient: ItineraryClient) {

    interface NavigationLifecycleListener {
        fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection)
        fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint)
        fun onNavigationReachedEndOfIntermediateItinerary(currentItinerary: Itinerary, nextItinerary: Itinerary)
        fun onNavigationReachedArrival(currentItinerary: Itinerary, currentSection: ItinerarySection)
        fun onNavigationResumed()
        fun onNavigationStopped()
        fun onNavigationContinueOnNextSection(section: ItinerarySection)
        fun onNavigationReachedEndOfIntermediateSection(currentSection: ItinerarySection, nextSection: ItinerarySection)
        fun onNavigationContinueOnNextItinerary(itinerary: Itinerary)
        fun onNavigationPaused()
    }

    interface NavigationProgressListener {
        fun onNavigationProgressChanged(navigationProgress: NavigationProgress)
        fun onNavigationOffTrack()
    }

    private var lifecycleListener: NavigationLifecycleListener? = null
    private var progressListener: NavigationProgressListener? = null

    var currentItinerary: Itinerary? = null
        private set
    var currentProgress: NavigationProgress? = null
        private set
    var isRunning: Boolean = false
        private set

    private var sectionIndex = 0
    private val viasReached = mutableSetOf<Int>()
    private var lastLocation: Pair<Double, Long>? = null // distance along the section, elapsed ms

    fun setLifecycleListener(listener: NavigationLifecycleListener?) {
        lifecycleListener = listener
    }

    fun setProgressListener(listener: NavigationProgressListener?) {
        progressListener = listener
    }

    fun getCurrentSection(): ItinerarySection? = currentItinerary?.sections?.getOrNull(sectionIndex)

    fun startNavigation(itinerary: Itinerary) {
        currentItinerary = itinerary
        currentProgress = null
        sectionIndex = 0
        viasReached.clear()
        lastLocation = null
        isRunning = true
        lifecycleListener?.onNavigationStarted(itinerary, itinerary.sections.first())
    }

    /** Takes up again a navigation that was stopped, where it was left. */
    fun resumeNavigation() {
        if (currentItinerary != null && !isRunning) {
            isRunning = true
            lifecycleListener?.onNavigationResumed()
        }
    }

    fun stopNavigation() {
        if (isRunning) {
            isRunning = false
            lifecycleListener?.onNavigationStopped()
        }
    }

    /** Leaves the current section for the next one, or arrives when it was the last. */
    fun continueOnNextSection() {
        val itinerary = currentItinerary ?: return
        if (!isRunning) return
        val next = itinerary.sections.getOrNull(sectionIndex + 1)
        if (next == null) {
            arrive(itinerary)
        } else {
            sectionIndex++
            lastLocation = null
            lifecycleListener?.onNavigationContinueOnNextSection(next)
        }
    }

    fun updateLocation(location: GeoPoint) {
        val itinerary = currentItinerary ?: return
        val section = getCurrentSection() ?: return
        if (!isRunning) return
        val snap = snap(section.geometry, location)
        if (snap.distance > OFF_TRACK_METERS) {
            progressListener?.onNavigationOffTrack()
            return
        }
        val sectionLength = section.distances.total.toDouble()
        val now = SystemClock.elapsedRealtime()
        val speed = lastLocation?.let { (along, at) ->
            val seconds = (now - at) / 1000.0
            if (seconds > 0 && snap.along > along) (snap.along - along) / seconds else null
        } ?: section.speed
        lastLocation = snap.along to now

        itinerary.vias.forEachIndexed { i, via ->
            if (i !in viasReached && via.toGeoPoint().distanceTo(location) <= ARRIVED_METERS) {
                viasReached += i
                lifecycleListener?.onNavigationReachedIntermediateWaypoint(via)
            }
        }

        val instructions = section.bikeDetails.instructions
        val alongOf = { vertex: Int -> alongAt(section.geometry, vertex) }
        val currentIndex = instructions.indexOfFirst { alongOf(it.geometryIndex) > snap.along }.takeIf { it >= 0 } ?: instructions.lastIndex
        val current = instructions[currentIndex]
        val remainingInSection = max(0.0, sectionLength - snap.along)
        val afterSection = itinerary.sections.drop(sectionIndex + 1).sumOf { it.distances.total }
        val toArrival = (remainingInSection + afterSection).roundToInt()
        val eta = Date(System.currentTimeMillis() + (toArrival / max(speed, MIN_SPEED) * 1000).toLong())
        val progress = NavigationProgress(
            currentInstruction = current,
            previousInstruction = instructions.getOrNull(currentIndex - 1),
            nextInstruction = instructions.getOrNull(currentIndex + 1),
            distanceToNextInstruction = max(0.0, alongOf(current.geometryIndex) - snap.along).roundToInt(),
            distanceToArrival = toArrival,
            estimatedDateOfArrival = SimpleDateFormat("HH:mm", Locale.getDefault()).format(eta),
            speed = speed,
            isLastItineraryInstruction = currentIndex == instructions.lastIndex,
            snappedLocation = snap.point,
            currentSegment = NavigationSegment(snap.segment, snap.along),
        )
        currentProgress = progress
        progressListener?.onNavigationProgressChanged(progress)

        if (remainingInSection <= ARRIVED_METERS) {
            val next = itinerary.sections.getOrNull(sectionIndex + 1)
            if (next == null) {
                arrive(itinerary)
            } else {
                lifecycleListener?.onNavigationReachedEndOfIntermediateSection(section, next)
                continueOnNextSection()
            }
        }
    }

    private fun arrive(itinerary: Itinerary) {
        val section = getCurrentSection() ?: itinerary.sections.last()
        isRunning = false
        lifecycleListener?.onNavigationReachedArrival(itinerary, section)
    }

    private class Snap(val point: GeoPoint, val distance: Double, val segment: Int, val along: Double)

    /** The point of [geometry] nearest to [location], on a flat projection around it (fine at a city's scale). */
    private fun snap(geometry: List<GeoPoint>, location: GeoPoint): Snap {
        if (geometry.size == 1) return Snap(geometry[0], geometry[0].distanceTo(location), 0, 0.0)
        var best: Snap? = null
        var along = 0.0
        val cosLat = Math.cos(Math.toRadians(location.latitude))
        for (i in 0 until geometry.size - 1) {
            val a = geometry[i]
            val b = geometry[i + 1]
            val ax = (a.longitude - location.longitude) * cosLat
            val ay = a.latitude - location.latitude
            val bx = (b.longitude - location.longitude) * cosLat
            val by = b.latitude - location.latitude
            val dx = bx - ax
            val dy = by - ay
            val lengthSquared = dx * dx + dy * dy
            val t = if (lengthSquared == 0.0) 0.0 else (-(ax * dx + ay * dy) / lengthSquared).coerceIn(0.0, 1.0)
            val point = GeoPoint(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t)
            val distance = point.distanceTo(location)
            if (best == null || distance < best.distance) {
                best = Snap(point, distance, i, along + a.distanceTo(point))
            }
            along += a.distanceTo(b)
        }
        return best!!
    }

    private fun alongAt(geometry: List<GeoPoint>, vertex: Int): Double {
        var along = 0.0
        for (i in 1..vertex.coerceAtMost(geometry.lastIndex)) along += geometry[i - 1].distanceTo(geometry[i])
        return along
    }

    companion object {
        /** Farther than this from the itinerary (metres), the rider is off track. */
        const val OFF_TRACK_METERS = 40.0

        /** Nearer than this to a via or to the end (metres), it is reached. */
        const val ARRIVED_METERS = 15.0

        private const val MIN_SPEED = 0.5

        @Volatile
        private var instance: NavigationManager? = null

        @JvmStatic
        fun getInstance(context: Context, itineraryClient: ItineraryClient): NavigationManager =
            instance ?: synchronized(this) {
                instance ?: NavigationManager(itineraryClient).also { instance = it }
            }
    }
}
