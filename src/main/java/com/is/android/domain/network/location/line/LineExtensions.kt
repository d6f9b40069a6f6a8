/*
 * Builds legacy `Line` objects from several inputs: `LineInfo`, `NextDeparture`, the newer
 * transport `Line`, `VehicleJourneyInfo`, `VehicleJourney` and `FavoriteNextDeparture`. It also
 * converts a legacy `Line` into the newer transport model. Most builders first ask the shared
 * `Contents.get().lineManager` for a line with the same id and return it when found. Otherwise
 * they build a stand-alone line flagged `unknownLine`, with black as the default background colour
 * and white as the default text colour. Only the `NextDeparture` and `FavoriteNextDeparture`
 * builders append their result to the manager's `lines` list.
 */
package com.`is`.android.domain.network.location.line

import android.text.TextUtils
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.line.LineInfo
import com.calberio.instantbase.model.line.LineMobilityfacility
import com.calberio.instantbase.model.ridesharing.userjourney.step.VehicleJourneyInfo
import com.calberio.instantbase.model.schedules.vehiclejourney.VehicleJourney
import com.calberio.model.core.data.transport.DisruptionLinkId
import com.calberio.model.core.data.transport.DisruptionRecap
import com.calberio.model.core.data.transport.LineMobilityFacility
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.XLineInfos
import com.calberio.model.core.data.transport.Line as NewLine
import com.`is`.android.Contents
import com.`is`.android.domain.favorites.schedules.datasource.FavoriteNextDeparture
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import kotlin.jvm.JvmStatic

object LineExtensions {
    @JvmStatic
    fun createUnknownLine(lineInfo: LineInfo?): Line {
        // A null input gives a blank `Line` that is neither looked up nor registered.
        lineInfo ?: return Line()
        // A line already known to the manager wins, so the fields below are filled only when
        // `getLineById` returns null.
        return Contents.get().lineManager.getLineById(lineInfo.id) ?: Line().apply {
            id = lineInfo.id
            operatorid = lineInfo.operatorid
            sname = lineInfo.sName
            imageTimestamp = lineInfo.imageTimestamp
            imageName = lineInfo.imageName
            coloururl = lineInfo.color
            // An empty or null colour falls back to "000000", while the text colour is always
            // forced to "FFFFFF" here.
            if (TextUtils.isEmpty(coloururl)) {
                coloururl = "000000"
            }
            textcoloururl = "FFFFFF"
            mode = lineInfo.mode
            if (mode == null) {
                mode = ""
            }
            // Each unknown line gets a fresh facility object whose only set field marks wheelchair
            // access as "NO_INFO".
            setMobilityFacilities(LineMobilityfacility())
            mobilityfacility?.suitableforwheelchairs = "NO_INFO"
            unknownLine = true
        }
    }

    @JvmStatic
    fun createUnknownLine(firstdepartureTime: NextDeparture?): Line {
        // The null check guards only the manager lookup; building the fallback below reads
        // `lineid` unconditionally.
        if (firstdepartureTime != null) {
            Contents.get().lineManager.getLineById(firstdepartureTime.lineid)?.let {
                return it
            }
        }
        val line = Line()
        line.id = firstdepartureTime!!.lineid
        line.operatorid = firstdepartureTime.operatorId
        line.lname = firstdepartureTime.linelname
        line.sname = firstdepartureTime.linesname
        line.ttsName = firstdepartureTime.linettsname
        line.mode = firstdepartureTime.linemode
        line.textcoloururl = firstdepartureTime.textcolor
        line.coloururl = firstdepartureTime.color
        line.unknownLine = true
        line.hasTwitter = false
        // The built line is appended to the manager's `lines` list rather than only returned.
        Contents.get().lineManager.lines.add(line)
        return line
    }

    @JvmStatic
    fun createUnknownLine(newLine: NewLine?): Line {
        newLine ?: return Line()
        return Contents.get().lineManager.getLineById(newLine.id) ?: Line().apply {
            setId(newLine.id)
            operatorid = newLine.operatorId
            sname = newLine.sName
            lname = newLine.lName
            imageTimestamp = newLine.imageTimestamp
            favoriteModes = newLine.favoriteModes
            scheduleSearchModes = newLine.scheduleSearchModes
            // Only the first schedule search mode is copied into the single `schedulesearchmode`
            // field, and an empty list leaves that field unset.
            if (!newLine.scheduleSearchModes.isEmpty()) {
                schedulesearchmode = newLine.scheduleSearchModes?.get(0)
            }
            hasTwitter = newLine.hasTwitter
            imageName = newLine.imageName
            coloururl = newLine.color
            if (TextUtils.isEmpty(coloururl)) {
                coloururl = "000000"
            }
            // Unlike the `LineInfo` builder, the source text colour is kept and falls back to
            // "FFFFFF" only when empty.
            textcoloururl = newLine.textColor
            if (TextUtils.isEmpty(textcoloururl)) {
                textcoloururl = "FFFFFF"
            }
            // The stored mode is the string held inside the new model's mode value.
            mode = newLine.mode.mode
            if (mode == null) {
                mode = ""
            }
            setMobilityFacilities(LineMobilityfacility())
            mobilityfacility?.suitableforwheelchairs = "NO_INFO"
            unknownLine = true
        }
    }

    /**
     * Maps a legacy line to the newer model. `Modes.valueOf` throws `IllegalArgumentException`
     * when the legacy mode string matches no enum constant name. A null operator id becomes "",
     * and null mode lists become empty lists. `directingModes` and `operatorResilienceId` are
     * always empty. `xInfos` is null whenever either `xUrl` or `xAccount` is null, because
     * `runCatching` absorbs the `!!` failure. `mobilityFacilities` is always built, with null
     * fields when the legacy line has no facility object.
     */
    @JvmStatic
    fun toLine(legacyLine: Line): com.calberio.model.core.data.transport.Line = com.calberio.model.core.data.transport.Line(
        operatorId = legacyLine.operatorid ?: "",
        id = legacyLine.id,
        sName = legacyLine.sname,
        lName = legacyLine.lname,
        imageTimestamp = legacyLine.imageTimestamp,
        imageName = legacyLine.imageName,
        mode = Modes.valueOf(legacyLine.mode),
        color = legacyLine.coloururl,
        textColor = legacyLine.textcoloururl,
        scheduleSearchModes = legacyLine.scheduleSearchModes ?: emptyList(),
        favoriteModes = legacyLine.favoriteModes ?: emptyList(),
        codes = emptyList(),
        hasTwitter = legacyLine.hasTwitter,
        xLineInfos = runCatching { XLineInfos(legacyLine.xUrl!!, legacyLine.xAccount!!) }.getOrNull(),
        hasVehicleMonitoring = legacyLine.hasVehicleMonitoring,
        disruptions = legacyLine.disruptions?.let { disruption -> DisruptionRecap(category = disruption.category, criticity = disruption.criticity, currents = disruption.currents.map { DisruptionLinkId(it.id) }, futures = disruption.futures.map { DisruptionLinkId(it.id) }) },
        mobilityFacility = LineMobilityFacility(
            audioInformation = legacyLine.mobilityfacility?.audioinformation,
            visualInformation = legacyLine.mobilityfacility?.visualinformation,
            suitableForWheelChairs = legacyLine.mobilityfacility?.suitableforwheelchairs,
            bikeOnBoard = legacyLine.mobilityfacility?.bikeOnBoard
        ),
        scholar = legacyLine.scholar
    )

    @JvmStatic
    fun createUnknownLine(vehicleJourneyInfo: VehicleJourneyInfo?): Line {
        // Same pattern as the `LineInfo` builder, without operator, image or long-name data.
        if(vehicleJourneyInfo == null) return Line()
        return Contents.get().lineManager.getLineById(vehicleJourneyInfo.lineId) ?: Line().apply {
            id = vehicleJourneyInfo.lineId
            sname = vehicleJourneyInfo.lineSname
            coloururl = vehicleJourneyInfo.color
            if (TextUtils.isEmpty(coloururl)) {
                coloururl = "000000"
            }
            textcoloururl = "FFFFFF"
            mode = vehicleJourneyInfo.mode
            if (mode == null) {
                mode = ""
            }
            setMobilityFacilities(LineMobilityfacility())
            mobilityfacility?.suitableforwheelchairs = "NO_INFO"
            unknownLine = true
        }
    }

    @JvmStatic
    fun createUnknownLine(vehiclejourney: VehicleJourney?): Line {
        vehiclejourney?: return Line()
        // The manager is queried with the id of the journey's line, when the journey carries one.
        return vehiclejourney.line?.let { Contents.get().lineManager.getLineById(it.id) } ?: Line().apply {
            // Line id and names are copied only when the journey carries a line object.
            if (vehiclejourney.line != null) {
                id = vehiclejourney.line!!.id
                lname = vehiclejourney.line!!.lname
                sname = vehiclejourney.line!!.sname
            }
            // A null or "" colour becomes "000000", and text colour follows the same rule with
            // "FFFFFF".
            if (vehiclejourney.color == null || vehiclejourney.color == "") {
                coloururl = "000000"
            } else {
                coloururl = vehiclejourney.color
            }
            if (vehiclejourney.textColor == null || vehiclejourney.textColor == "") {
                textcoloururl = "FFFFFF"
            } else {
                textcoloururl = vehiclejourney.textColor
            }
            mode = vehiclejourney.line?.mode
            if (mode == null) {
                mode = ""
            }
            setMobilityFacilities(LineMobilityfacility())
            mobilityfacility?.suitableforwheelchairs = "NO_INFO"
            unknownLine = true
        }
    }

    @JvmStatic
    fun createUnknownLine(fav: FavoriteNextDeparture): Line {
        // No manager lookup happens here, so every call builds a new `Line` and appends it, even
        // when its id is already present.
        val line = Line()
        line.id = fav.lineId
        line.sname = fav.lineName
        line.mode = fav.lineMode
        line.coloururl = fav.lineColor
        // The favourite's colour is copied as is, with no black default, and the text colour is
        // always white.
        line.textcoloururl = "FFFFFF"
        line.schedulesearchmode = fav.scheduleSearchMode
        line.unknownLine = true
        Contents.get().lineManager.lines.add(line)
        return line
    }
}
