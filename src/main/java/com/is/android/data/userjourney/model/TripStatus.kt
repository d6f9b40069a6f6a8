/*
 * The state of a booked on-demand trip as the booking service gives it. The home bottom sheet
 * shows a text (and for some a colour and an icon) for each, and leaves cancelled trips out.
 */
package com.`is`.android.data.userjourney.model

enum class TripStatus {
    PLANNED,
    ONWAITINGLIST,
    INSESSION,
    INPROGRESS,
    COMPLETED,
    EXPIRED,
    INVALID,
    CANCELLED,
}
