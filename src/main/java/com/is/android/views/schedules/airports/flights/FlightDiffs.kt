/*
 * How the flights lists tell their rows apart: a flight is the same row when its number and
 * scheduled time are the same; its content changed when any field (city, gate or belt, status)
 * differs.
 */
package com.`is`.android.views.schedules.airports.flights

import androidx.recyclerview.widget.DiffUtil
import com.`is`.android.data.schedules.model.FlightSchedule

object FlightDepartureDiff : DiffUtil.ItemCallback<FlightSchedule.Departure>() {
    override fun areItemsTheSame(oldItem: FlightSchedule.Departure, newItem: FlightSchedule.Departure): Boolean =
        oldItem.flightNumber == newItem.flightNumber && oldItem.dateTime == newItem.dateTime

    override fun areContentsTheSame(oldItem: FlightSchedule.Departure, newItem: FlightSchedule.Departure): Boolean =
        oldItem == newItem
}

object FlightArrivalDiff : DiffUtil.ItemCallback<FlightSchedule.Arrival>() {
    override fun areItemsTheSame(oldItem: FlightSchedule.Arrival, newItem: FlightSchedule.Arrival): Boolean =
        oldItem.flightNumber == newItem.flightNumber && oldItem.dateTime == newItem.dateTime

    override fun areContentsTheSame(oldItem: FlightSchedule.Arrival, newItem: FlightSchedule.Arrival): Boolean =
        oldItem == newItem
}
