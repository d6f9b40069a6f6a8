/*
 * Fixed string keys naming each kind of around-me item. Only the stop area value carries a
 * component suffix.
 */
package com.calberio.feature.interop.homearoundme

object AroundMeDetailViewProviderKeys {
    const val stopPoint = "stop_point"
    const val stopPointWithSchedules = "stop_point_with_schedules"
    const val rideSharingStation = "ride_sharing_station"
    const val rideSharingAd = "ride_sharing_ad"
    const val stopArea = "stop_area_component"
    const val pointOfInterest = "point_of_interest"
    const val pointOfSale = "point_of_sale"
}
