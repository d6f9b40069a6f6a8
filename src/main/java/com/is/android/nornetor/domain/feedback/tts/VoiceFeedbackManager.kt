/*
 * Turns navigation events into spoken messages through a speech service that it creates and owns.
 * Start, station, itinerary-change, arrival and recalculation events each say one string built
 * from resources. Progress updates drive announcements for each instruction: a single opening
 * cardinal direction, a distance announcement the first time an instruction becomes current, a
 * final announcement once the rider is closer than a speed-based threshold, and a message at each
 * new whole kilometer. The flags for each instruction are kept in a map keyed by instruction
 * index, and the map is replaced at start and at every change of section or itinerary. isMuted
 * silences only the progress announcements.
 */
package com.`is`.android.nornetor.domain.feedback.tts

import android.content.Context
import androidx.collection.LongSparseArray
import com.`is`.android.nornetor.DateUtils
import com.`is`.android.nornetor.Distances
import com.`is`.android.nornetor.Durations
import com.`is`.android.nornetor.R
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.SpeechService
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.itinerary.utils.ItineraryInstructionUtils
import fr.nornetor.core.navigation.NavigationProgress
import java.util.Date
import kotlin.math.floor

/**
 * Class that manages the voice feedback during navigation.
 *
 * @property context The context to use for getting the language of the instructions and distance
 */
class VoiceFeedbackManager(private val context: Context) : INavigationFeedbackManager {

    /**
     * Created together with the manager, so the speech engine starts initializing as soon as the
     * manager exists.
     */
    private val speechService: SpeechService = AndroidNativeTTSService(context)

    /**
     * Replaced rather than cleared, so flags from an earlier section or itinerary never apply to
     * the new instructions.
     */
    private var instructionSpeechStates: LongSparseArray<InstructionSpeechState> = LongSparseArray()

    private var isFirstInstructionDone: Boolean = false

    /**
     * Whole kilometers already announced in the current section. The list is cleared with the
     * instruction states, so each section announces its own kilometers.
     */
    private val kilometersSpeechDone: MutableList<Long> = mutableListOf()

    // --- INavigationFeedbackManager ---

    override var isMuted = false

    override val isAvailable get() = speechService.isAvailable
    override val isEnabled get() = speechService.isEnabled

    /**
     * After release, the next say creates a new engine.
     */
    override fun clear() {
        reset()

        speechService.release()
    }

    private fun reset() {
        instructionSpeechStates = LongSparseArray()
        isFirstInstructionDone = false
        kilometersSpeechDone.clear()
    }

    override fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection) {
        reset()

        // Placeholders are matched with case taken into account, and [TIME] gets a leading space.
        // The ETA is the current time moved forward by itinerary.duration through plusSeconds, so
        // a duration of 900 gives a time 15 minutes from now.
        speechService.say(
            context.getString(R.string.navigation_start_itinerary)
                .replace("[TIME]", " " + Durations.formatForVoice(context, itinerary.duration), false)
                .replace(
                    "[DISTANCE]",
                    Distances.formatForVoice(context, itinerary.distances.total),
                    false
                )
                .replace(
                    "[ETA]",
                    DateUtils.formatForVoice(context, DateUtils.plusSeconds(Date(), itinerary.duration)),
                    false
                )

        )
    }

    override fun onNavigationReachedEndOfIntermediateSection(
        currentSection: ItinerarySection,
        nextSection: ItinerarySection
    ) {

        // A section counts as station-to-station when it is ridden on a shared bike.
        val isCurrentStationToStation = (currentSection.transportMode == "BIKE"
                && currentSection.bikeDetails.bikeType == "SHARED")

        val isNextStationToStation = (nextSection.transportMode == "BIKE"
                && nextSection.bikeDetails.bikeType == "SHARED")

        // The station message plays only for sections longer than MIN_SECTION_DISTANCE_TO_IGNORE
        // that are either shared-bike rides or walks leading into one. A walk of 15 to a station
        // says nothing.
        if (currentSection.distances.total > MIN_SECTION_DISTANCE_TO_IGNORE
            && (isCurrentStationToStation
                    || (currentSection.transportMode == "PEDESTRIAN" && isNextStationToStation))
        ) {
            speechService.say(context.getString(fr.nornetor.core.R.string.gv_navigation_reached_destination_station))
        }
    }

    override fun onNavigationReachedEndOfIntermediateItinerary(
        currentItinerary: Itinerary,
        nextItinerary: Itinerary
    ) {
        speechService.say(context.getString(fr.nornetor.core.R.string.gv_navigation_reached_destination_next_itinerary))
    }

    override fun onNavigationReachedArrival(
        currentItinerary: Itinerary,
        currentSection: ItinerarySection
    ) {
        // The same threshold keeps a very short final section from announcing arrival.
        if (currentSection.distances.total > MIN_SECTION_DISTANCE_TO_IGNORE) {
            speechService.say(context.getString(fr.nornetor.core.R.string.gv_navigation_reached_destination))
        }
    }

    /**
     * Does the same as reset, so the next progress update announces the opening direction again
     * for the new section.
     */
    override fun onNavigationContinueOnNextSection(section: ItinerarySection) {
        instructionSpeechStates = LongSparseArray()
        isFirstInstructionDone = false
        kilometersSpeechDone.clear()
    }

    override fun onNavigationContinueOnNextItinerary(itinerary: Itinerary) {
        instructionSpeechStates = LongSparseArray()
        isFirstInstructionDone = false
        kilometersSpeechDone.clear()
    }

    override fun onNavigationProgressChanged(progress: NavigationProgress) {
        if (isMuted) {
            return
        }

        // Get the current instruction speech state
        var instructionSpeechState = instructionSpeechStates[progress.currentInstruction.index]
        // The first update for an instruction starts with both flags false; the state is stored at
        // the end of this method.
        if (instructionSpeechState == null) {
            instructionSpeechState = InstructionSpeechState()
        }

        // Announce the initial cardinal direction once
        if (!isFirstInstructionDone) {
            isFirstInstructionDone = true
            // The cardinal direction comes from progress.previousInstruction. ", then" is added
            // unless this is the last instruction, so the next announcement follows on from it.
            var first =
                ItineraryInstructionUtils.toReadableCardinalDirectionString(
                    context,
                    progress.previousInstruction
                )
            if (!progress.isLastItineraryInstruction) {
                first += ", " + context.getString(R.string.common_then)
            }
            speechService.say(first)
        }

        // If current distance < speechDistanceThreshold
        if (!instructionSpeechState.lastSpeechDone && progress.distanceToNextInstruction < Distances.getMetersBeforeLastDirectionFeedback(
                progress.speed
            )
        ) {
            // Reached once the distance falls below the speed-based threshold and the final
            // announcement has not yet been made. When the next instruction comes within 30 of the
            // current one and is not GO_STRAIGHT, both are spoken together as "current, then
            // next".
            if (progress.currentInstruction != null && progress.nextInstruction != null && progress.currentInstruction.distanceToNextInstruction < 30 && progress.nextInstruction.type != "GO_STRAIGHT") {
                val first =
                    ItineraryInstructionUtils.toReadableString(context, progress.currentInstruction)
                val then =
                    ItineraryInstructionUtils.toReadableString(context, progress.nextInstruction)
                speechService.say("$first, ${context.getString(R.string.common_then)} $then")
            } else {
                speechService.say(
                    ItineraryInstructionUtils.toReadableString(
                        context,
                        progress.currentInstruction
                    )
                )
            }
            // Both flags are set, so an instruction first seen already inside the threshold never
            // gets its distance announcement.
            instructionSpeechState.lastSpeechDone = true
            instructionSpeechState.firstSpeechDone = true
            // Else, announce the distance to the instruction once
        } else if (!instructionSpeechState.firstSpeechDone) {
            // The last instruction is announced as the destination being at the distance; any
            // other is announced as "in distance, instruction".
            if (progress.isLastItineraryInstruction) {
                speechService.say(
                    context.getString(R.string.navigation_destination_is_in) + " "
                            + Distances.formatForVoice(
                        context,
                        progress.distanceToNextInstruction
                    )
                )
            } else {
                speechService.say(
                    context.getString(R.string.navigation_in) + " "
                            + Distances.formatForVoice(
                        context,
                        progress.distanceToNextInstruction
                    )
                            + ", "
                            + ItineraryInstructionUtils.toReadableString(
                        context,
                        progress.currentInstruction
                    )
                )
            }

            instructionSpeechState.firstSpeechDone = true
        }

        // The distance from the section start is floored to whole kilometers, so 2350 gives 2.0,
        // and the placeholder receives the Double's text "2.0".
        val traveledKm = floor(progress.currentSegment.distanceFromSectionStart / 1000)
        // Zero is skipped, so nothing is announced before the first 1000.
        if (traveledKm != 0.0 && !kilometersSpeechDone.contains(traveledKm.toLong())) {
            speechService.say(
                context.getString(R.string.navigation_kilometer_reached)
                    .replace("[KILOMETER]", "$traveledKm", false)
            )
            kilometersSpeechDone.add(traveledKm.toLong())
        }

        // Update instruction state
        instructionSpeechStates.put(progress.currentInstruction.index, instructionSpeechState)
    }

    /**
     * These events say nothing.
     */
    override fun onNavigationOffTrack() {}

    override fun onNavigationStartRecalculating() {
        speechService.say(context.getString(R.string.navigation_recalculate_in_progress))
    }

    override fun onNavigationRecalculationSuccess(itinerary: Itinerary) {}

    override fun onNavigationRecalculationFail() {}

    override fun onNavigationStopped() {}

    override fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint) {}

    override fun onNavigationPaused() {}

    override fun onNavigationResumed() {}

    // --- Data ---

    inner class InstructionSpeechState {
        /**
         * firstSpeechDone marks the distance announcement, and lastSpeechDone marks the final
         * announcement for one instruction.
         */
        var firstSpeechDone = false
        var lastSpeechDone = false
    }

    companion object {
        /**
         * Compared against distances.total of a section, in the same units.
         */
        private const val MIN_SECTION_DISTANCE_TO_IGNORE = 20
    }

}
