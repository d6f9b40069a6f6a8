/*
 * What one field of a form built by ViewBuilder shows, and what the user chose in it. Each field
 * kind carries the field id under which ViewBuilder reports the user's input, its label or
 * placeholder, and, for the kinds the user changes, a resultValue that ViewBuilder writes back, so
 * the form's owner can read every answer from its ViewInfo list once the form is filled.
 */
package com.calberio.core.data.view

import androidx.annotation.DrawableRes
import com.calberio.maps.model.LatLng

sealed class ViewInfo {

    /** A field that looks like a text input: typed text, or the place picker. */
    interface IEditText {
        val fieldId: String
        val hint: String?
        val placeholder: String?

        @get:DrawableRes
        val icon: Int?

        /** The text the field starts with. */
        val value: String?

        /** "email", "password", "numeric", or null for plain text. */
        val inputType: String?
    }

    data class EditText(
        override val fieldId: String,
        override val hint: String? = null,
        override val placeholder: String? = null,
        @DrawableRes override val icon: Int? = null,
        override val value: String? = null,
        override val inputType: String? = null,
    ) : ViewInfo(), IEditText

    /**
     * A place field: it opens the place search, or starts with poi (or with the user's position
     * when prefillWithUserPosition is set). resultValue is the chosen place's id.
     */
    data class LocationPicker(
        override val fieldId: String,
        override val hint: String? = null,
        override val placeholder: String? = null,
        @DrawableRes override val icon: Int? = null,
        override val value: String? = null,
        var poi: Place? = null,
        val prefillWithUserPosition: Boolean? = null,
        var resultValue: String? = null,
    ) : ViewInfo(), IEditText {
        override val inputType: String? get() = null

        /** A chosen place: its id, name and position; isCurrentUserPosition for the user's own. */
        data class Place(
            val placeId: String,
            val name: String,
            val latLng: LatLng,
            val isCurrentUserPosition: Boolean = false,
        )
    }

    data class Switch(
        val fieldId: String,
        val text: String,
        var resultValue: Boolean = false,
        val enabled: Boolean = true,
    ) : ViewInfo()

    /** A button of the form; its click goes to the form's owner. */
    data class Button(val text: String) : ViewInfo()

    /** A date-and-time field. */
    data class Date(val date: ViewInfo.Date.Date) : ViewInfo() {
        data class Date(
            val fieldId: String,
            var resultValue: java.util.Date,
            val minValue: java.util.Date? = null,
            val placeholder: String? = null,
        )
    }

    /**
     * A from-and-to pair of dates; picking the start moves the end to the start plus the end's
     * delta (in minutes).
     */
    data class DateFromTo(val from: ViewInfo.DateFromTo.Date, val to: ViewInfo.DateFromTo.Date) : ViewInfo() {
        data class Date(
            val fieldId: String,
            var resultValue: java.util.Date,
            val minValue: java.util.Date? = null,
            val placeholder: String? = null,
            val enabled: Boolean = true,
            val delta: Int = 0,
        )
    }

    /** A count the user raises or lowers between minValue and maxValue. */
    data class Stepper(
        val fieldId: String,
        val text: String,
        var resultValue: Int,
        val minValue: Int = 0,
        val maxValue: Int = Int.MAX_VALUE,
    ) : ViewInfo()

    data class CheckBox(
        val fieldId: String,
        val text: String,
        val checked: Boolean = false,
    ) : ViewInfo()

    /** An operator's logo (its URL) above its name. */
    data class OperatorIcon(val name: String, val logo: String?) : ViewInfo()

    /** A choice among options, shown in a bottom sheet titled title; resultValue is the chosen value. */
    data class Dropdown(
        val fieldId: String,
        val options: List<Option>,
        val title: String? = null,
        val placeholder: String? = null,
        var resultValue: String? = null,
    ) : ViewInfo() {
        data class Option(val label: String, val value: String)
    }
}
