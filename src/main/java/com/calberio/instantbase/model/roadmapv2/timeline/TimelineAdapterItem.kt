/*
 * One row of a journey's roadmap timeline: a header (journey text, ride-sharing ad, avoid a
 * disruption), the departure, a step, the arrival, or a footer (price, car cost, CO2, partners,
 * feedback). The timeline's adapter picks each row's view by its kind.
 */
package com.calberio.instantbase.model.roadmapv2.timeline

interface TimelineAdapterItem
