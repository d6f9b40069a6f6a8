/*
 * Maps between the stored place-with-lines record and the SearchPlace domain model in both
 * directions. Reading resolves the brand from a map the caller passes in, parses the comma-joined
 * modes string and converts each line. Writing joins the modes back with commas and stamps the
 * current time. In both directions a mode or line that throws during conversion is logged and
 * dropped, so one bad element never fails the whole place.
 */
package com.calberio.repository.searchplace.data.model

import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.search.data.SearchPlace

/**
 * A brandId that is null or missing from brands gives a null brand. placeType is parsed by enum
 * name outside any try, so an unknown stored name throws.
 */
internal fun PlaceWithLines.toPlace(brands: Map<String, AppNetwork.Operator>): SearchPlace = SearchPlace(
    id = this.place.id,
    gisTypeId = this.place.gisId,
    name = this.place.name,
    city = this.place.city,
    postalCode = this.place.postalCode,
    type = this.place.type,
    latLng = this.place.latLng,
    subCategoryId = this.place.subCategoryId,
    brand = brands[this.place.brandId],
    place = SearchPlace.PlaceType.valueOf(this.place.rawType),
    modes = this.place.modes.trim()
        .split(",")
        .mapNotNull {
            try {
                Modes.fromEnumNullable(it)
            } catch (e: Exception) {
                // Unparsable modes are logged and skipped
                Timber.parser(String::class.simpleName ?: "Unknown", it, Exception(e))
                null
            }
        },
    lines = this.lines.mapNotNull {
        try {
            it.toLine()
        } catch (e: Exception) {
            Timber.parser(LineEntity::class.simpleName ?: "Unknown", it, Exception(e))
            null
        }
    },
    linkedPoiId = this.place.linkedPoiId
)

/**
 * The timestamp is taken at conversion time, so each save records when it was written. A place
 * with modes a and b stores "a,b", which toPlace splits back into two tokens.
 */
internal fun SearchPlace.toPlaceDb() = PlaceWithLines(
    PlaceEntity(
        id = this.id,
        gisId = this.gisTypeId,
        name = this.name,
        city = this.city,
        postalCode = this.postalCode,
        latLng = this.latLng,
        type = this.type,
        rawType = this.place.toString(),
        modes = this.modes.joinToString(",") { mode -> mode.mode },
        subCategoryId = this.subCategoryId,
        inseeCode = this.inseeCode,
        timestamp = System.currentTimeMillis(),
        brandId = this.brand?.id,
        linkedPoiId = this.linkedPoiId
    ),
    this.lines.mapNotNull {
        try {
            it.toLineEntity()
        } catch (e: Exception) {
            Timber.parser(Line::class.simpleName ?: "Unknown", it, Exception(e))
            null
        }

    }
)
