/*
 * View binding of upcoming_mission_codes, a merge layout whose parent is the
 * UpcomingMissionCodesView: the mission code, the lane and the next departure view. bind finds
 * them in the view they were inflated into and fails with the name of a missing one.
 */
package com.calberio.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calberio.core.R;
import com.calberio.core.ui.transport.UpcomingDepartureView;

/**
 * The root is the parent that the merge layout was inflated into, not a view of the layout, so
 * getRoot returns that parent.
 */
public final class UpcomingMissionCodesBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView missionCodeLaneName;

    @NonNull
    public final TextView missionCodePlatformName;

    @NonNull
    public final UpcomingDepartureView missionCodeUpcomingDeparture;

    /**
     * Private constructor: instances are made only by bind, after all three views have been found.
     */
    private UpcomingMissionCodesBinding(@NonNull View rootView, @NonNull TextView missionCodeLaneName,
            @NonNull TextView missionCodePlatformName, @NonNull UpcomingDepartureView missionCodeUpcomingDeparture) {
        this.rootView = rootView;
        this.missionCodeLaneName = missionCodeLaneName;
        this.missionCodePlatformName = missionCodePlatformName;
        this.missionCodeUpcomingDeparture = missionCodeUpcomingDeparture;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static UpcomingMissionCodesBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With a parent and no attachToRoot argument, the merge layout's children are attached
        // directly to parent, which is the only way a merge layout can be inflated. That is why
        // parent must not be null here. bind then searches parent for the children.
        inflater.inflate(R.layout.upcoming_mission_codes, parent);
        return bind(parent);
    }

    @NonNull
    public static UpcomingMissionCodesBinding bind(@NonNull View rootView) {
        // The views are looked up in a fixed order. The first id that is not found is named in the
        // exception, and no binding is built.
        TextView lane = rootView.findViewById(R.id.mission_code_lane_name);
        if (lane == null) {
            throw new NullPointerException("Missing required view with ID: mission_code_lane_name");
        }
        TextView platform = rootView.findViewById(R.id.mission_code_platform_name);
        if (platform == null) {
            throw new NullPointerException("Missing required view with ID: mission_code_platform_name");
        }
        UpcomingDepartureView departure = rootView.findViewById(R.id.mission_code_upcoming_departure);
        if (departure == null) {
            throw new NullPointerException("Missing required view with ID: mission_code_upcoming_departure");
        }
        // The arguments are passed in the same order as the constructor's parameters: lane,
        // platform, departure.
        return new UpcomingMissionCodesBinding(rootView, lane, platform, departure);
    }
}
