/*
 * Builds the two list adapters for flight schedules: one for departures and one for arrivals. Each
 * public factory makes an inflater from the given context, registers a diff object and one data
 * delegate, and then builds an async-diffing adapter. Each private delegate inflates its item
 * binding and hands every model to that binding's data variable. The two halves mirror each other
 * and differ only in the model type and the binding type.
 */
package com.`is`.android.views.schedules.airports.flights

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder
import com.`is`.android.data.schedules.model.FlightSchedule
import com.`is`.android.databinding.FlightScheduleArrivalItemBinding
import com.`is`.android.databinding.FlightScheduleDepartureItemBinding

fun flightDepartureAdapter(context: Context): AsyncListDifferDelegationAdapter<FlightSchedule.Departure> = AdapterBuilder<FlightSchedule.Departure>().run {
    val inflater = LayoutInflater.from(context)
    // The diff callback lets the async differ work out item changes in the background when
    // setItems receives a new list.
    diffCallback(FlightDepartureDiff)
    withDataView(flightDepartureDelegate())
    build(inflater)
}

private fun flightDepartureDelegate() = AdapterDelegateDataBuilder<FlightSchedule.Departure, FlightSchedule.Departure, FlightScheduleDepartureItemBinding>().apply {
    // attachToParent is false because RecyclerView attaches each item view itself.
    bindBinding { inflater: LayoutInflater, parent: ViewGroup ->
        FlightScheduleDepartureItemBinding.inflate(inflater, parent, false)
    }
    // The position argument is ignored, so the item layout depends only on the model.
    bindLayout { model, binding, _ ->
        binding.setData(model)
    }
}

fun flightArrivalAdapter(context: Context): AsyncListDifferDelegationAdapter<FlightSchedule.Arrival>  = AdapterBuilder<FlightSchedule.Arrival>().run {
    val inflater = LayoutInflater.from(context)
    diffCallback(FlightArrivalDiff)
    withDataView(flightArrivalDelegate())
    build(inflater)
}

private fun flightArrivalDelegate() = AdapterDelegateDataBuilder<FlightSchedule.Arrival, FlightSchedule.Arrival, FlightScheduleArrivalItemBinding>().apply {
    bindBinding { inflater: LayoutInflater, parent: ViewGroup ->
        FlightScheduleArrivalItemBinding.inflate(inflater, parent, false)
    }
    bindLayout { model, binding, _ ->
        binding.setData(model)
    }
}
