/*
 * The rows of a route result list: a header text, a group's section title, an information block,
 * and a result list whose routes and errors are shown as cards. A route keeps the journey's times,
 * durations, CO2, pricing and criterion, and its steps (public transport lines, operators, taxis,
 * ridesharing ads and plain mode steps). The disruptions of a line step are filled in by the use
 * case that reads the results, from the ids that the journey gives; a route whose lines carry a
 * critical disruption counts as blocked and lists those disruptions.
 */
package com.calberio.route.data.journey.model

import android.content.Context
import androidx.annotation.DrawableRes
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.journey.Journey
import com.calberio.model.core.data.transport.Disruption
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Transport
import com.calberio.model.core.data.type.ColorResource
import java.util.Date

sealed class JourneyItem {

    /** Id under which the list differ recognises the row. */
    abstract val itemId: String

    data class Header(val text: String) : JourneyItem() {
        override val itemId: String get() = "header:$text"
    }

    data class Section(val group: String?) : JourneyItem() {
        val title: String get() = group.orEmpty()
        override val itemId: String get() = "section:$group"
    }

    data class Information(
        val title: String,
        val description: String?,
        val type: String?,
    ) : JourneyItem() {
        override val itemId: String get() = "information:$type:$title"
    }

    /**
     * One result list: its id, the dates that the next and previous searches start from, both
     * ends' names and its routes.
     */
    data class Result(
        val id: String?,
        val requestId: String?,
        val responseId: String?,
        val from: String?,
        val to: String?,
        val routes: List<Route>,
    ) : JourneyItem() {
        override val itemId: String get() = "result:$id"

        /**
         * An error card. The service names the action by a key only, which no handler takes: the
         * card then offers no action.
         */
        data class JourneyError(
            val type: String?,
            val code: Int?,
            val message: String?,
            val action: Action? = null,
        ) : JourneyItem() {
            constructor(type: String?, code: Int?, message: String?, @Suppress("UNUSED_PARAMETER") actionKey: String?) :
                this(type, code, message, null as Action?)

            override val itemId: String get() = "error:$type:$code:$message"
        }

        data class Route(
            val id: String,
            val startDatetime: Date,
            val arrivalDatetime: Date,
            val totalTime: Int,
            val totalTimeWalker: Int,
            val totalTimeCar: Int,
            val co2: Double?,
            val steps: List<Step>,
            val cost: Int?,
            val hasFixedPrice: Boolean,
            val isUnavailable: Boolean,
            val content: Journey.Pricing?,
            val criterion: Criterion?,
            val criticalDisruptions: List<JourneyDisruptionItem> = emptyList(),
        ) : JourneyItem() {
            override val itemId: String get() = "route:$id"

            val departureDatetime: Date get() = startDatetime
            val pricing: Journey.Pricing? get() = content
            val fareLabels: String get() = content?.fareLabels.orEmpty()

            /** The CO2 in grams, as shown, or null when the journey gives none. */
            val co2Emission: String? get() = co2?.let { String.format(java.util.Locale.ROOT, "%.0f", it) }

            /** Blocked: the service marks it unavailable, or one of its lines is critically disrupted. */
            val isRouteBlocked: Boolean get() = isUnavailable || criticalDisruptions.isNotEmpty()

            enum class Criterion {
                FASTEST,
                LESS_WALK,
                LESS_CHANGE,
                BEST_OLYMPICS,
                BIKE_RECOMMENDED,
                BIKE_SAFER,
                BIKE_FASTER,
                BLOCKED;

                companion object {
                    fun fromString(value: String?): Criterion? =
                        entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                }
            }

            sealed class Step {

                data class Default(
                    val transport: Transport,
                    val distance: Double,
                    val criterion: Criterion?,
                ) : Step()

                data class Line(
                    val id: String,
                    val name: String,
                    val color: String,
                    val textColor: String,
                    val imageTimestamp: String?,
                    val imageName: String?,
                    val mode: Modes?,
                    val modeImageName: String?,
                    val disruptions: List<String>,
                    val lineDisruptions: List<Disruption> = emptyList(),
                ) : Step() {
                    val number: String get() = name

                    fun hasDisruptions() = lineDisruptions.isNotEmpty()

                    /** The disruption that ranks first (most critical), or null without any. */
                    val maxPriorityDisruption: Disruption?
                        get() = lineDisruptions.minByOrNull { DisruptionHelper.getPriority(it.category, it.criticity) }

                    @DrawableRes
                    fun getDisruptionIconResId(disruption: Disruption?): Int =
                        DisruptionHelper.getDrawableRes(disruption?.category, disruption?.criticity)

                    fun getDisruptionIconContentDesc(context: Context, disruption: Disruption?): String? =
                        disruption?.title
                }

                data class Taxi(
                    val maxTime: Int,
                    val minTime: Int,
                    val rides: List<Ride>,
                ) : Step() {
                    data class Ride(val carDuration: Int, val driver: Driver, val waitDuration: Int)
                    data class Driver(val association: String?, val city: String?, val name: String?, val phoneNumber: String?)
                }

                data class RidesharingAd(
                    val id: String,
                    val driverName: String?,
                    val avatar: String?,
                ) : Step() {
                    val iconUri: String? get() = avatar
                }

                data class DynamicAd(
                    val id: String,
                    val driverName: String?,
                    val avatar: String,
                    val departureDate: String?,
                    val fromID: String?,
                    val toID: String?,
                ) : Step() {
                    val iconUri: String get() = avatar
                }

                sealed class Operator : Step() {
                    abstract val name: String
                    abstract val color: ColorResource
                    abstract val imageUrl: String
                    abstract val mode: Modes
                    abstract val cost: Int?
                    abstract val distance: Double
                    abstract val waitingTime: Int?

                    val iconUri: String get() = imageUrl

                    data class Base(
                        override val name: String,
                        override val color: ColorResource,
                        override val imageUrl: String,
                        override val mode: Modes,
                        override val cost: Int?,
                        override val distance: Double,
                        override val waitingTime: Int?,
                        val typeNameRes: Int?,
                    ) : Operator() {
                        val typeName: Int? get() = typeNameRes
                    }

                    data class Vtc(
                        override val name: String,
                        override val color: ColorResource,
                        override val imageUrl: String,
                        override val mode: Modes,
                        override val cost: Int?,
                        override val distance: Double,
                        override val waitingTime: Int,
                        val serviceName: String?,
                        val nbSeats: Int,
                    ) : Operator()
                }
            }
        }
    }
}
