/*
 * Turns a point of interest of the places web service into the around-me list item: the distance
 * computed by the caller, the operator found for its brand, its three action slots (primary,
 * secondary, tertiary as the info action) and the filter categories it falls in.
 */
package com.calberio.homearoundme.domain

import com.calberio.feature.interop.homearoundme.model.PointOfInterest
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Place

fun toPointOfInterest(
    place: Place.PointOfInterest,
    distance: Int,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
) = PointOfInterest(
    id = place.id,
    distance = distance,
    latLng = place.latLng,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    description = place.description,
    brand = operator,
    name = place.name,
    address = place.address,
    city = place.city,
    category = place.category,
    subCategory = place.subCategory,
)
