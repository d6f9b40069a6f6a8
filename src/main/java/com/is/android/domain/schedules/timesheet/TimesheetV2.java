/*
 * Gson-mapped timetable for a stop. It holds plain schedules, per-direction schedules,
 * frequencies, a direct entry and notes, and offers lookups that pick the entry matching a
 * destination or a direction. The lookups fall back differently. The destination lookups on
 * schedules and frequencies return the first entry when nothing matches, while the direction
 * lookup returns null. Parcelable support writes fields in a fixed order, and the Parcel
 * constructor must read them back in that same order. ScheduleDisplayMode names the allowed
 * display-kind strings.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection;
import com.calberio.instantbase.model.trip.JourneyFareInformation;
import com.calberio.webservice.actions.data.ActionResponse;
import com.calberio.sdk.tools.StringTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TimesheetV2 implements Parcelable {
    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("schedules")
    private List<TimesheetSchedule> schedules;

    @Expose
    @SerializedName("directions")
    private List<TimesheetSchedule> directions;

    @Expose
    @SerializedName("frequencies")
    private List<TimesheetFrequency> frequencies;

    @Expose
    @SerializedName("direct")
    private TimesheetDirect direct;

    @Expose
    @SerializedName("notes")
    private List<TimesheetNote> notes;

    @Expose
    @SerializedName("additionalNote")
    private TimesheetNote additionalNote;

    @Expose
    @SerializedName("actions")
    private List<ActionResponse> actions;

    public TimesheetV2() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TimesheetSchedule> getSchedules() {
        return schedules;
    }

    public List<TimesheetFrequency> getFrequencies() {
        return frequencies;
    }

    public List<TimesheetNote> getNotes() {
        return notes;
    }

    public TimesheetNote getAdditionalNote() {
        return additionalNote;
    }

    public List<ActionResponse> getActions() {
        return actions;
    }

    /**
     * Compares case-insensitively and examines only one source, chosen by priority: schedules if
     * non-empty, else frequencies if non-empty, else direct. For example, with schedules ["Gare"]
     * and frequencies ["Port"], asking for "port" returns false, because frequencies are never
     * reached.
     */
    public boolean containsDestination(String destination) {
        if (schedules != null && !schedules.isEmpty()) {
            for (TimesheetSchedule schedule : schedules) {
                if (schedule.getDestinationDisplay() != null && schedule.getDestinationDisplay().equalsIgnoreCase(destination)) {
                    return true;
                }
            }
        } else if (frequencies != null && !frequencies.isEmpty()) {
            for (TimesheetFrequency frequency : frequencies) {
                if (frequency.getDestinationDisplay() != null && frequency.getDestinationDisplay().equalsIgnoreCase(destination)) {
                    return true;
                }
            }
        } else
            return direct != null && direct.getDestinationDisplay() != null && direct.getDestinationDisplay().equalsIgnoreCase(destination);
        return false;
    }

    @Nullable
    public TimesheetSchedule getScheduleForDestination(String nextDestination) {
        if (schedules == null || schedules.isEmpty()) {
            return null;
        }
        TimesheetSchedule schedule = null;
        if (StringTools.isNotEmpty(nextDestination)) {
            for (TimesheetSchedule timeSchedule : schedules) {
                if (!TextUtils.isEmpty(timeSchedule.getDestinationDisplay()) && timeSchedule.getDestinationDisplay().equals(nextDestination)) {
                    schedule = timeSchedule;
                    break;
                }
            }
        }
        // No match, or no destination given, falls back to the first schedule. For example, asking
        // for "Nord" among ["Sud", "Est"] returns the "Sud" schedule.
        if (schedule == null) {
            schedule = schedules.get(0);
        }
        return schedule;
    }

    public List<TimesheetSchedule> getDirections() {
        return directions;
    }

    @Nullable
    public TimesheetSchedule getScheduleForDirection(@Nullable ScheduleDirection direction) {
        if (directions == null || directions.isEmpty() || direction == null || !StringTools.isNotEmpty(direction.getDirection())) {
            return null;
        }

        for (TimesheetSchedule timeSchedule : directions) {
            // Entries without a direction object are skipped. The direction strings are then
            // compared exactly.
            if (timeSchedule.getDirection() != null && timeSchedule.getDirection().getDirection().equals(direction.getDirection())) {
                return timeSchedule;
            }
        }
        return null;
    }

    @Nullable
    public TimesheetFrequency getFrequencyForDestination(String destination, boolean ignoreSpaces) {
        if (frequencies == null || frequencies.isEmpty() || TextUtils.isEmpty(destination)) {
            return null;
        }
        for (TimesheetFrequency timeFrequency : frequencies) {
            // Entries with an empty destination display are skipped, so they can never match; they
            // can still be returned by the first-entry fallback.
            if (!TextUtils.isEmpty(timeFrequency.getDestinationDisplay())) {
                String destinationDisplay = timeFrequency.getDestinationDisplay();
                if (ignoreSpaces ? StringTools.alike(destination, destinationDisplay) : destination.equals(destinationDisplay)) {
                    return timeFrequency;
                }
            }
        }
        return frequencies.get(0);
    }

    public TimesheetDirect getDirect() {
        return direct;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeString(this.type);
        // writeTypedList also accepts a null list, and createTypedArrayList then reads it back as
        // null. So a list missing from the JSON stays null after parcelling.
        dest.writeTypedList(this.schedules);
        dest.writeTypedList(this.directions);
        dest.writeTypedList(this.frequencies);
        dest.writeParcelable(this.direct, flags);
        dest.writeTypedList(this.notes);
        dest.writeParcelable(this.additionalNote, flags);
        JourneyFareInformation.ActionsParceler.INSTANCE.write(this.actions, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected TimesheetV2(Parcel in) {
        this.timestamp = in.readString();
        this.type = in.readString();
        this.schedules = in.createTypedArrayList(TimesheetSchedule.CREATOR);
        this.directions = in.createTypedArrayList(TimesheetSchedule.CREATOR);
        this.frequencies = in.createTypedArrayList(TimesheetFrequency.CREATOR);
        this.direct = in.readParcelable(TimesheetDirect.class.getClassLoader());
        this.notes = in.createTypedArrayList(TimesheetNote.CREATOR);
        this.additionalNote = in.readParcelable(TimesheetNote.class.getClassLoader());
        this.actions = JourneyFareInformation.ActionsParceler.INSTANCE.create(in);
    }

    public static final Parcelable.Creator<TimesheetV2> CREATOR = new Parcelable.Creator<TimesheetV2>() {
        @Override
        public TimesheetV2 createFromParcel(Parcel source) {
            return new TimesheetV2(source);
        }

        @Override
        public TimesheetV2[] newArray(int size) {
            return new TimesheetV2[size];
        }
    };

    /**
     * Lint checks String values annotated with this against these four constants. Source retention
     * means the annotation does not exist at runtime.
     */
    @StringDef({
            ScheduleDisplayMode.SCHEDULE, ScheduleDisplayMode.FREQUENCY, ScheduleDisplayMode.DIRECT, ScheduleDisplayMode.DIRECTION_SCHEDULE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScheduleDisplayMode {
        String SCHEDULE = "SCHEDULE";
        String FREQUENCY = "FREQUENCY";
        String DIRECT = "DIRECT";
        String DIRECTION_SCHEDULE = "DIRECTION_SCHEDULE";
    }
}
