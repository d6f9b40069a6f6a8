/*
 * Carries the optional line, stop, direction and schedule-file choices for the journey timetable
 * timesheet and flattens them into an Android Parcel. writeToParcel and createFromParcel mirror
 * each other field by field. Strings and single Parcelables are written directly. The enum and
 * both lists are preceded by an int flag, 0 for null and 1 for present. Any change to a field's
 * type or position must be made identically in both methods, or every later read is misaligned.
 */
package com.`is`.android.views.schedules.journeytimetable

import android.os.Parcel
import android.os.Parcelable
import com.calberio.instantbase.model.line.LineMap
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopPoint
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType

class JourneyTimetableTimesheetParams(
        val lineId: String? = null,
        val lineMode: String? = null,
        val destdisplay: String? = null,
        val stopareaid: String? = null,
        val stopPointSelectedName: String? = null,
        val directToStopAreaId: String? = null,
        val favoriteType: FavoriteType? = null,
        val stopPoint: StopPoint? = null,
        val scheduleDirectionList: List<ScheduleDirection>? = null,
        val currentScheduleDirection: ScheduleDirection? = null,
        val stopPointDirection: String? = null,
        val stopPointId: String? = null,
        val scheduleSearchMode: String? = null,
        val schedulesFiles: List<LineMap>? = null
) : Parcelable {

    /**
     * Being named CREATOR exposes it as the static field Android looks up when unparcelling; it
     * reads values in exactly the order writeToParcel writes them.
     */
    companion object CREATOR : Parcelable.Creator<JourneyTimetableTimesheetParams> {
        // Entries are read as written, nulls included
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): JourneyTimetableTimesheetParams {
            return JourneyTimetableTimesheetParams(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else FavoriteType.valueOf(parcel.readString()!!),
                    parcel.readParcelable(JourneyTimetableTimesheetParams::class.java.classLoader),
                    if (parcel.readInt() == 0) null else ArrayList<ScheduleDirection?>().apply {
                        // The presence flag is already consumed; this int is the element count,
                        // and zero yields an empty list rather than null.
                        val listSize = parcel.readInt()
                        for (i in 0 until listSize) {
                            // Each element is read with this class's class loader so the parcel
                            // can instantiate the nested Parcelable type.
                            add(parcel.readParcelable(JourneyTimetableTimesheetParams::class.java.classLoader))
                        }
                    } as List<ScheduleDirection>,
                    parcel.readParcelable(JourneyTimetableTimesheetParams::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else ArrayList<LineMap?>().apply {
                        // Same count-then-elements layout as the direction list, here for LineMap
                        // entries.
                        val listSize = parcel.readInt()
                        for (i in 0 until listSize) {
                            add(parcel.readParcelable(JourneyTimetableTimesheetParams::class.java.classLoader))
                        }
                    } as List<LineMap>)
        }

        /**
         * Returns an all-null array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<JourneyTimetableTimesheetParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lineId)
        parcel.writeString(lineMode)
        parcel.writeString(destdisplay)
        parcel.writeString(stopareaid)
        parcel.writeString(stopPointSelectedName)
        parcel.writeString(directToStopAreaId)
        // The enum is stored by its name so createFromParcel can rebuild it with valueOf, and an
        // unknown name would throw there.
        if(favoriteType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeString(favoriteType.name)
        }
        parcel.writeParcelable(stopPoint, flags)
        // Example: a two-item list writes 1, then 2, then two Parcelables; a null list writes only
        // 0, and an empty list writes 1 then 0.
        if (scheduleDirectionList == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(scheduleDirectionList.size)
            scheduleDirectionList.forEach { parcel.writeParcelable(it, flags) }
        }
        // Single Parcelables need no flag because writeParcelable records null itself and
        // readParcelable returns it.
        parcel.writeParcelable(currentScheduleDirection, flags)
        parcel.writeString(stopPointDirection)
        parcel.writeString(stopPointId)
        parcel.writeString(scheduleSearchMode)
        if (schedulesFiles == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(schedulesFiles.size)
            schedulesFiles.forEach { parcel.writeParcelable(it, flags) }
        }
    }

}
