/*
 * Turns a point-of-interest subcategory into a drawable for maps, lists and search. Two lookup
 * tables, getIconRes and getColorRes, give each subcategory an icon resource and a color resource.
 * The drawable builders turn the color resource into an actual color value through the Context.
 * They then pass icon and color, with a border type and a tint flag computed from the subcategory,
 * to the Context-level getDrawableMap or getDrawableCircle builders. The functions keep no state,
 * so they can be called in any order, and each call recomputes every input from the subcategory
 * and the Context it is given.
 */
package com.calberio.core.data.transport

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.R
import com.calberio.model.core.data.place.PointOfInterestSubCategory
import com.`is`.android.sharedextensions.getCompatColor

/**
 * Builds the map variant. The icon id and color resource come from the two lookup tables below,
 * and getCompatColor turns the color resource into a color value before it reaches the builder.
 * borderType and shouldBeColorTinted are evaluated again on every call for this subcategory, and
 * the trailing null is passed by position as the last argument. For HOSPITAL, the builder receives
 * R.drawable.ic_poi_hospital and the color resolved from R.color.poi_hospital.
 */
fun PointOfInterestSubCategory.getDrawableMap(context: Context): Drawable = context.getDrawableMap(
    iconId = getIconRes(),
    background = context.getCompatColor(getColorRes()),
    border = borderType(this, context),
    withTint = shouldBeColorTinted(this, context.resources),
    null,
)

/**
 * Builds the circle variant from the same icon and resolved color as getDrawableMap. Here the
 * border type, the tint flag and a null border color are grouped in a DrawableParameters instead
 * of passed as separate arguments. Both variants read getIconRes, getColorRes, borderType and
 * shouldBeColorTinted, so changing any of those changes the map and circle drawables together.
 */
fun PointOfInterestSubCategory.getDrawableCircle(context: Context): Drawable = context.getDrawableCircle(
    iconId = getIconRes(),
    background = context.getCompatColor(getColorRes()),
    parameters = DrawableParameters(
        borderType = borderType(this, context),
        applyColorToModeAndBorder = shouldBeColorTinted(this, context.resources),
        borderColorOverride = null,
    )
)

/**
 * Delegates straight to getDrawableCircle with the same Context, so search results show exactly
 * the circle drawable, and any change to the circle path also changes search.
 */
fun PointOfInterestSubCategory.getSearchDrawableCircle(context: Context): Drawable = getDrawableCircle(context)

/**
 * Maps each subcategory to its icon resource. The when is an expression with no else branch, so
 * Kotlin requires it to name every value of PointOfInterestSubCategory. A value added to that type
 * stops compilation until a branch is added here and in getColorRes. Each branch names the
 * drawable after the value, for example SWIMMING_POOL gives R.drawable.ic_poi_swimming_pool.
 */
@DrawableRes
fun PointOfInterestSubCategory.getIconRes(): Int = when (this) {
    PointOfInterestSubCategory.HIGH_SCHOOL -> R.drawable.ic_poi_high_school
    PointOfInterestSubCategory.MIDDLE_SCHOOL -> R.drawable.ic_poi_middle_school
    // The _JD_ID school values get their own icons rather than sharing the ones used by
    // MIDDLE_SCHOOL and HIGH_SCHOOL.
    PointOfInterestSubCategory.MIDDLE_SCHOOL_JD_ID -> R.drawable.ic_poi_middle_school_jd_id
    PointOfInterestSubCategory.HIGH_SCHOOL_JD_ID -> R.drawable.ic_poi_high_school_jd_id
    PointOfInterestSubCategory.SCHOOL -> R.drawable.ic_poi_school
    PointOfInterestSubCategory.SCHOLAR -> R.drawable.ic_poi_scholar
    PointOfInterestSubCategory.UNIVERSITY -> R.drawable.ic_poi_university
    PointOfInterestSubCategory.ADMINISTRATIVE_CENTER -> R.drawable.ic_poi_administrative_center
    PointOfInterestSubCategory.POST_OFFICE -> R.drawable.ic_poi_post_office
    PointOfInterestSubCategory.PRISON -> R.drawable.ic_poi_prison
    PointOfInterestSubCategory.EMPLOYMENT -> R.drawable.ic_poi_employment
    PointOfInterestSubCategory.CONSULATE -> R.drawable.ic_poi_consulate
    PointOfInterestSubCategory.SOCIAL_SERVICES -> R.drawable.ic_poi_social_services
    PointOfInterestSubCategory.POLICE -> R.drawable.ic_poi_police
    PointOfInterestSubCategory.CITY_HALL -> R.drawable.ic_poi_city_hall
    // Resource names follow the constant's spelling exactly, so renaming a constant or a resource
    // means changing both sides and both tables.
    PointOfInterestSubCategory.CEMETORY -> R.drawable.ic_poi_cemetory
    PointOfInterestSubCategory.PLACE_OF_WHORSHIP -> R.drawable.ic_poi_place_of_whorship
    PointOfInterestSubCategory.CLINIC -> R.drawable.ic_poi_clinic
    PointOfInterestSubCategory.HOSPITAL -> R.drawable.ic_poi_hospital
    PointOfInterestSubCategory.SCREENING_CENTER -> R.drawable.ic_poi_screening_center
    PointOfInterestSubCategory.VACCINATION_CENTER -> R.drawable.ic_poi_vaccination_center
    PointOfInterestSubCategory.CINEMA -> R.drawable.ic_poi_cinema
    PointOfInterestSubCategory.PARK -> R.drawable.ic_poi_park
    PointOfInterestSubCategory.RECREATION_CENTER -> R.drawable.ic_poi_recreation_center
    PointOfInterestSubCategory.LIBRARY -> R.drawable.ic_poi_library
    PointOfInterestSubCategory.CULTURAL_CENTER -> R.drawable.ic_poi_cultural_center
    PointOfInterestSubCategory.MUSIC -> R.drawable.ic_poi_music
    PointOfInterestSubCategory.FESTIVAL_HALL -> R.drawable.ic_poi_festival_hall
    PointOfInterestSubCategory.THEATER -> R.drawable.ic_poi_theater
    PointOfInterestSubCategory.AIRPORT -> R.drawable.ic_poi_airport
    PointOfInterestSubCategory.BIKE_RENTAL_AGENCY -> R.drawable.ic_poi_bike_rental_agency
    PointOfInterestSubCategory.COMMERCIAL_AGENCY -> R.drawable.ic_poi_commercial_agency
    PointOfInterestSubCategory.INFORMATION_POINT -> R.drawable.ic_poi_information_point
    PointOfInterestSubCategory.PORT -> R.drawable.ic_poi_port
    PointOfInterestSubCategory.RENTAL_AGENCY -> R.drawable.ic_poi_rental_agency
    PointOfInterestSubCategory.SERVICE_POINT -> R.drawable.ic_poi_service_point
    PointOfInterestSubCategory.E_TELECY_STATION -> R.drawable.ic_poi_e_telecy_station
    PointOfInterestSubCategory.TICKET_SALE_POINT -> R.drawable.ic_poi_ticket_sale_point
    PointOfInterestSubCategory.MOBILITY_HUB -> R.drawable.ic_poi_mobility_hub
    PointOfInterestSubCategory.AREA_OF_ACTIVITY -> R.drawable.ic_poi_area_of_activity
    PointOfInterestSubCategory.COMMERCE -> R.drawable.ic_poi_commerce
    PointOfInterestSubCategory.SHOPPING_MALL -> R.drawable.ic_poi_shopping_mall
    PointOfInterestSubCategory.SPORT_COMPLEX -> R.drawable.ic_poi_sport_complex
    PointOfInterestSubCategory.SWIMMING_POOL -> R.drawable.ic_poi_swimming_pool
    PointOfInterestSubCategory.HOTEL -> R.drawable.ic_poi_hotel
    PointOfInterestSubCategory.MONUMENT -> R.drawable.ic_poi_monument
    PointOfInterestSubCategory.MUSEUM -> R.drawable.ic_poi_museum
    PointOfInterestSubCategory.TOURISM_OFFICE -> R.drawable.ic_poi_tourism_office
    PointOfInterestSubCategory.TOURISTIC_ATTRACTION -> R.drawable.ic_poi_touristic_attraction
    PointOfInterestSubCategory.TRAIN_STATION -> R.drawable.ic_poi_train_station
    PointOfInterestSubCategory.BANK -> R.drawable.ic_poi_bank
    // PLACE gets its own icon like every other value; nothing falls back to a shared default,
    // because the table has no else branch.
    PointOfInterestSubCategory.PLACE -> R.drawable.ic_poi_place
    PointOfInterestSubCategory.BAR -> R.drawable.ic_poi_bar
    PointOfInterestSubCategory.CAFE -> R.drawable.ic_poi_cafe
    PointOfInterestSubCategory.CASTLE -> R.drawable.ic_poi_castle
    PointOfInterestSubCategory.CIRCUS -> R.drawable.ic_poi_circus
    PointOfInterestSubCategory.FOREST -> R.drawable.ic_poi_forest
    PointOfInterestSubCategory.RESTAURANT -> R.drawable.ic_poi_restaurant
    PointOfInterestSubCategory.SYNDICAT_INITIATIVE -> R.drawable.ic_poi_syndicat_initiative
    PointOfInterestSubCategory.CAMPING -> R.drawable.ic_poi_camping
    PointOfInterestSubCategory.HOSTEL -> R.drawable.ic_poi_hostel
}

/**
 * Maps each subcategory to its color resource, in the same order and naming scheme as getIconRes.
 * The result is a resource id, not a color, and the builders above pass it through getCompatColor
 * before use. As with the icon table, the lack of an else branch makes the compiler demand one
 * branch per value, so both tables grow together. For example, MUSEUM gives R.color.poi_museum,
 * which getDrawableCircle resolves through the Context before building the circle.
 */
@ColorRes
fun PointOfInterestSubCategory.getColorRes(): Int = when (this) {
    PointOfInterestSubCategory.HIGH_SCHOOL -> R.color.poi_high_school
    PointOfInterestSubCategory.MIDDLE_SCHOOL -> R.color.poi_middle_school
    // The _JD_ID values have colors separate from their plain school counterparts, matching their
    // separate icons in getIconRes.
    PointOfInterestSubCategory.MIDDLE_SCHOOL_JD_ID -> R.color.poi_middle_school_jd_id
    PointOfInterestSubCategory.HIGH_SCHOOL_JD_ID -> R.color.poi_high_school_jd_id
    PointOfInterestSubCategory.SCHOOL -> R.color.poi_school
    PointOfInterestSubCategory.SCHOLAR -> R.color.poi_scholar
    PointOfInterestSubCategory.UNIVERSITY -> R.color.poi_university
    PointOfInterestSubCategory.ADMINISTRATIVE_CENTER -> R.color.poi_administrative_center
    PointOfInterestSubCategory.POST_OFFICE -> R.color.poi_post_office
    PointOfInterestSubCategory.PRISON -> R.color.poi_prison
    PointOfInterestSubCategory.EMPLOYMENT -> R.color.poi_employment
    PointOfInterestSubCategory.CONSULATE -> R.color.poi_consulate
    PointOfInterestSubCategory.SOCIAL_SERVICES -> R.color.poi_social_services
    PointOfInterestSubCategory.POLICE -> R.color.poi_police
    PointOfInterestSubCategory.CITY_HALL -> R.color.poi_city_hall
    PointOfInterestSubCategory.CEMETORY -> R.color.poi_cemetory
    PointOfInterestSubCategory.PLACE_OF_WHORSHIP -> R.color.poi_place_of_whorship
    PointOfInterestSubCategory.CLINIC -> R.color.poi_clinic
    PointOfInterestSubCategory.HOSPITAL -> R.color.poi_hospital
    PointOfInterestSubCategory.SCREENING_CENTER -> R.color.poi_screening_center
    PointOfInterestSubCategory.VACCINATION_CENTER -> R.color.poi_vaccination_center
    PointOfInterestSubCategory.CINEMA -> R.color.poi_cinema
    PointOfInterestSubCategory.PARK -> R.color.poi_park
    PointOfInterestSubCategory.RECREATION_CENTER -> R.color.poi_recreation_center
    PointOfInterestSubCategory.LIBRARY -> R.color.poi_library
    PointOfInterestSubCategory.CULTURAL_CENTER -> R.color.poi_cultural_center
    PointOfInterestSubCategory.MUSIC -> R.color.poi_music
    PointOfInterestSubCategory.FESTIVAL_HALL -> R.color.poi_festival_hall
    PointOfInterestSubCategory.THEATER -> R.color.poi_theater
    PointOfInterestSubCategory.AIRPORT -> R.color.poi_airport
    PointOfInterestSubCategory.BIKE_RENTAL_AGENCY -> R.color.poi_bike_rental_agency
    PointOfInterestSubCategory.COMMERCIAL_AGENCY -> R.color.poi_commercial_agency
    PointOfInterestSubCategory.INFORMATION_POINT -> R.color.poi_information_point
    PointOfInterestSubCategory.PORT -> R.color.poi_port
    PointOfInterestSubCategory.RENTAL_AGENCY -> R.color.poi_rental_agency
    PointOfInterestSubCategory.SERVICE_POINT -> R.color.poi_service_point
    PointOfInterestSubCategory.E_TELECY_STATION -> R.color.poi_e_telecy_station
    PointOfInterestSubCategory.TICKET_SALE_POINT -> R.color.poi_ticket_sale_point
    PointOfInterestSubCategory.MOBILITY_HUB -> R.color.poi_mobility_hub
    PointOfInterestSubCategory.AREA_OF_ACTIVITY -> R.color.poi_area_of_activity
    PointOfInterestSubCategory.COMMERCE -> R.color.poi_commerce
    PointOfInterestSubCategory.SHOPPING_MALL -> R.color.poi_shopping_mall
    PointOfInterestSubCategory.SPORT_COMPLEX -> R.color.poi_sport_complex
    PointOfInterestSubCategory.SWIMMING_POOL -> R.color.poi_swimming_pool
    PointOfInterestSubCategory.HOTEL -> R.color.poi_hotel
    PointOfInterestSubCategory.MONUMENT -> R.color.poi_monument
    PointOfInterestSubCategory.MUSEUM -> R.color.poi_museum
    PointOfInterestSubCategory.TOURISM_OFFICE -> R.color.poi_tourism_office
    PointOfInterestSubCategory.TOURISTIC_ATTRACTION -> R.color.poi_touristic_attraction
    PointOfInterestSubCategory.TRAIN_STATION -> R.color.poi_train_station
    PointOfInterestSubCategory.BANK -> R.color.poi_bank
    // PLACE has its own color entry, so a generic place is still drawn with a color chosen for it
    // rather than a default.
    PointOfInterestSubCategory.PLACE -> R.color.poi_place
    PointOfInterestSubCategory.BAR -> R.color.poi_bar
    PointOfInterestSubCategory.CAFE -> R.color.poi_cafe
    PointOfInterestSubCategory.CASTLE -> R.color.poi_castle
    PointOfInterestSubCategory.CIRCUS -> R.color.poi_circus
    PointOfInterestSubCategory.FOREST -> R.color.poi_forest
    PointOfInterestSubCategory.RESTAURANT -> R.color.poi_restaurant
    PointOfInterestSubCategory.SYNDICAT_INITIATIVE -> R.color.poi_syndicat_initiative
    PointOfInterestSubCategory.CAMPING -> R.color.poi_camping
    // HOSTEL closes the table with the same value as the last branch of getIconRes; keeping both
    // tables in the same order makes a missing pair easy to spot when comparing them.
    PointOfInterestSubCategory.HOSTEL -> R.color.poi_hostel
}
