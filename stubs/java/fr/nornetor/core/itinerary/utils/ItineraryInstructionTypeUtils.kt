/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): the arrow drawn for an instruction type,
 * in the screen's size or in the notification's, from the SDK's own drawables (fr.nornetor.core.R).
 */
package fr.nornetor.core.itinerary.utils

import fr.nornetor.core.R

object ItineraryInstructionTypeUtils {

    @JvmStatic
    fun getResourceDrawable(type: String): Int = when (type) {
        "TURN_LEFT" -> R.drawable.gv_ic_instruction_type_arrow_left
        "TURN_RIGHT" -> R.drawable.gv_ic_instruction_type_arrow_right
        "TURN_SLIGHT_LEFT" -> R.drawable.gv_ic_instruction_type_arrow_left_light
        "TURN_SLIGHT_RIGHT" -> R.drawable.gv_ic_instruction_type_arrow_right_light
        "TURN_SHARP_LEFT" -> R.drawable.gv_ic_instruction_type_arrow_left_sharp
        "TURN_SHARP_RIGHT" -> R.drawable.gv_ic_instruction_type_arrow_right_sharp
        "U_TURN" -> R.drawable.gv_ic_instruction_type_arrow_uturn
        "ARRIVAL" -> R.drawable.gv_ic_itinerary_arrival
        else -> R.drawable.gv_ic_instruction_type_arrow_go_straight
    }

    @JvmStatic
    fun getResourceDrawableForNotification(type: String): Int = when (type) {
        "TURN_LEFT" -> R.drawable.gv_ic_instruction_type_arrow_left_notif
        "TURN_RIGHT" -> R.drawable.gv_ic_instruction_type_arrow_right_notif
        "TURN_SLIGHT_LEFT" -> R.drawable.gv_ic_instruction_type_arrow_left_light_notif
        "TURN_SLIGHT_RIGHT" -> R.drawable.gv_ic_instruction_type_arrow_right_light_notif
        "TURN_SHARP_LEFT" -> R.drawable.gv_ic_instruction_type_arrow_left_sharp_notif
        "TURN_SHARP_RIGHT" -> R.drawable.gv_ic_instruction_type_arrow_right_sharp_notif
        "U_TURN" -> R.drawable.gv_ic_instruction_type_arrow_uturn_notif
        else -> R.drawable.gv_ic_instruction_type_arrow_go_straight_notif
    }
}
