/*
 * The kinds of push message of dynamic ride sharing, by the "type" key of their data: another
 * user's position during a shared ride, a request accepted, a new journey to ride along, a new
 * request from another user. The type string is also the broadcast action under which a message
 * reaches the screens and the tracking service. A type that names none of them is UNKNOWN.
 */
package com.`is`.android.infrastructure.fcm

enum class FcmMessageType(val type: String) {
    UPDATEPOSITION("UPDATEPOSITION"),
    USERACCEPTED("USERACCEPTED"),
    NEWJOURNEY("NEWJOURNEY"),
    NEWREQUEST("NEWREQUEST"),
    UNKNOWN("UNKNOWN");

    companion object {
        /** The kind whose type is [type], case aside; UNKNOWN for null or any other text. */
        @JvmStatic
        fun fromEnum(type: String?): FcmMessageType =
            values().firstOrNull { it != UNKNOWN && it.type.equals(type, ignoreCase = true) } ?: UNKNOWN
    }
}
