/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): instructions as a person reads or hears
 * them, in the SDK's own texts (fr.nornetor.core.R). A manoeuvre's words, followed by the road
 * taken when it has a name; the heading taken at the start as one of the eight cardinal points.
 */
package fr.nornetor.core.itinerary.utils

import android.content.Context
import android.text.TextUtils
import fr.nornetor.core.R
import fr.nornetor.core.itinerary.ItineraryInstruction

object ItineraryInstructionUtils {

    @JvmStatic
    fun toReadableString(context: Context, instruction: ItineraryInstruction?): String {
        instruction ?: return context.getString(R.string.gv_navigation_unknown_direction)
        val manoeuvre = context.getString(textOf(instruction.type))
        val road = getRoadName(context, instruction)
        return if (road.isEmpty()) manoeuvre else "$manoeuvre ${context.getString(R.string.gv_navigation_on)} $road"
    }

    /** The same words, the manoeuvre in bold, for a notification's HTML text. */
    @JvmStatic
    fun toReadableHtmlString(context: Context, instruction: ItineraryInstruction?): String {
        instruction ?: return TextUtils.htmlEncode(context.getString(R.string.gv_navigation_unknown_direction))
        val manoeuvre = "<b>" + TextUtils.htmlEncode(context.getString(textOf(instruction.type))) + "</b>"
        val road = getRoadName(context, instruction)
        return if (road.isEmpty()) manoeuvre else "$manoeuvre ${TextUtils.htmlEncode(context.getString(R.string.gv_navigation_on))} ${TextUtils.htmlEncode(road)}"
    }

    @JvmStatic
    fun toReadableCardinalDirectionString(context: Context, instruction: ItineraryInstruction?): String {
        instruction ?: return context.getString(R.string.gv_navigation_unknown_direction)
        val points = intArrayOf(
            R.string.gv_itinerary_instruction_cardinal_direction_north,
            R.string.gv_itinerary_instruction_cardinal_direction_north_east,
            R.string.gv_itinerary_instruction_cardinal_direction_east,
            R.string.gv_itinerary_instruction_cardinal_direction_south_east,
            R.string.gv_itinerary_instruction_cardinal_direction_south,
            R.string.gv_itinerary_instruction_cardinal_direction_south_west,
            R.string.gv_itinerary_instruction_cardinal_direction_west,
            R.string.gv_itinerary_instruction_cardinal_direction_north_west,
        )
        val point = points[(((instruction.bearing % 360 + 360) % 360 + 22.5) / 45).toInt() % 8]
        return context.getString(R.string.gv_navigation_take_orientation) + " " + context.getString(point)
    }

    /** The name of the road the instruction takes, "" when it has none. */
    @JvmStatic
    fun getRoadName(context: Context, instruction: ItineraryInstruction?): String = instruction?.roadName.orEmpty()

    private fun textOf(type: String): Int = when (type) {
        "HEAD_ON", "GO_STRAIGHT" -> R.string.gv_navigation_go_straight
        "TURN_LEFT" -> R.string.gv_navigation_turn_left
        "TURN_RIGHT" -> R.string.gv_navigation_turn_right
        "TURN_SLIGHT_LEFT" -> R.string.gv_navigation_turn_slight_left
        "TURN_SLIGHT_RIGHT" -> R.string.gv_navigation_turn_slight_right
        "TURN_SHARP_LEFT" -> R.string.gv_navigation_turn_sharp_left
        "TURN_SHARP_RIGHT" -> R.string.gv_navigation_turn_sharp_right
        "U_TURN" -> R.string.gv_navigation_u_turn
        "TAKE_SHARED_BIKE" -> R.string.gv_navigation_shared_bike_take
        "DROP_SHARED_BIKE" -> R.string.gv_navigation_shared_bike_drop
        "REACH_VIA_LOCATION" -> R.string.gv_navigation_reach_via_location
        "ARRIVAL" -> R.string.gv_navigation_straight_forward
        else -> R.string.gv_navigation_unknown_direction
    }
}
