/*
 * Accessibility facilities of a favourite line, as the service reports them.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ISLineMobilityFacilities {

    /**
     * The flags are primitive booleans, so a key the service leaves out reads as false, the same
     * as an explicit false. ISStopArea and ISStopPoint use Boolean instead, where a missing key
     * stays null.
     */
    @Expose
    @SerializedName("wheelchairBoarding")
    private boolean wheelchairBoarding;

    @Expose
    @SerializedName("visualAnnouncement")
    private boolean visualAnnouncement;

    @Expose
    @SerializedName("audibleAnnouncement")
    private boolean audibleAnnouncement;

    public boolean isWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(boolean wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }

    public boolean isVisualAnnouncement() {
        return visualAnnouncement;
    }

    public void setVisualAnnouncement(boolean visualAnnouncement) {
        this.visualAnnouncement = visualAnnouncement;
    }

    public boolean isAudibleAnnouncement() {
        return audibleAnnouncement;
    }

    public void setAudibleAnnouncement(boolean audibleAnnouncement) {
        this.audibleAnnouncement = audibleAnnouncement;
    }
}
