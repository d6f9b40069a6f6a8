/*
 * Marks a row of the next departures lists (direct rows, direction sections and their times, a
 * line's departures, timesboard rows), so that one delegation adapter can hold them all and each
 * row delegate claims its own kind.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.model.base

interface NextDepartureAdapterInterface
