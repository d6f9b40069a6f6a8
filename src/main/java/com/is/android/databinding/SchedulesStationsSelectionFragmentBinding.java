/*
 * View binding of schedules_stations_selection_fragment: the start and end station fields with their
 * boxes, the search button, the timetable download and the history list of the two-stations screen.
 * inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.is.android.R;

/**
 * Holds the eight views of one inflated schedules_stations_selection_fragment; the only way to get
 * one is inflate or bind, so a binding never exists with a view missing.
 */
public final class SchedulesStationsSelectionFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout startStationTextContainer;

  @NonNull
  public final TextInputEditText startStationText;

  @NonNull
  public final TextInputLayout endStationTextContainer;

  @NonNull
  public final TextInputEditText endStationText;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final LinearLayout downloadTimetableLayout;

  @NonNull
  public final Button downloadTimetable;

  @NonNull
  public final RecyclerView historyList;

  /**
   * Private, so each field has passed a null check in bind before it is stored.
   */
  private SchedulesStationsSelectionFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout startStationTextContainer, @NonNull TextInputEditText startStationText,
      @NonNull TextInputLayout endStationTextContainer, @NonNull TextInputEditText endStationText,
      @NonNull Button searchButton, @NonNull LinearLayout downloadTimetableLayout,
      @NonNull Button downloadTimetable, @NonNull RecyclerView historyList) {
    this.rootView = rootView;
    this.startStationTextContainer = startStationTextContainer;
    this.startStationText = startStationText;
    this.endStationTextContainer = endStationTextContainer;
    this.endStationText = endStationText;
    this.searchButton = searchButton;
    this.downloadTimetableLayout = downloadTimetableLayout;
    this.downloadTimetable = downloadTimetable;
    this.historyList = historyList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchedulesStationsSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchedulesStationsSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the value returned is the layout's root,
    // which bind needs in order to cast it and search its children.
    View root = inflater.inflate(R.layout.schedules_stations_selection_fragment, parent, false);
    if (attachToParent) {
      // A parent of null combined with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchedulesStationsSelectionFragmentBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that missing receives the id of the failing view.
    int id;
    // Lookups run in this fixed order and stop at the first null; if both station fields were
    // absent, only startStationTextContainer would be reported.
    id = R.id.startStationTextContainer;
    TextInputLayout startStationTextContainer = rootView.findViewById(id);
    if (startStationTextContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.startStationText;
    // findViewById searches rootView and all of its descendants, so the edit text is found even
    // when nested inside its TextInputLayout.
    TextInputEditText startStationText = rootView.findViewById(id);
    if (startStationText == null) {
      return missing(rootView, id);
    }
    id = R.id.endStationTextContainer;
    TextInputLayout endStationTextContainer = rootView.findViewById(id);
    if (endStationTextContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.endStationText;
    TextInputEditText endStationText = rootView.findViewById(id);
    if (endStationText == null) {
      return missing(rootView, id);
    }
    id = R.id.searchButton;
    Button searchButton = rootView.findViewById(id);
    if (searchButton == null) {
      return missing(rootView, id);
    }
    // A view that is hidden or gone is still in the hierarchy and is found; only a view that is
    // absent from the layout fails.
    id = R.id.downloadTimetableLayout;
    LinearLayout downloadTimetableLayout = rootView.findViewById(id);
    if (downloadTimetableLayout == null) {
      return missing(rootView, id);
    }
    id = R.id.downloadTimetable;
    Button downloadTimetable = rootView.findViewById(id);
    if (downloadTimetable == null) {
      return missing(rootView, id);
    }
    id = R.id.historyList;
    RecyclerView historyList = rootView.findViewById(id);
    if (historyList == null) {
      return missing(rootView, id);
    }
    // The root must be a LinearLayout, matching getRoot's return type; another root type throws a
    // ClassCastException.
    return new SchedulesStationsSelectionFragmentBinding((LinearLayout) rootView, startStationTextContainer,
        startStationText, endStationTextContainer, endStationText, searchButton, downloadTimetableLayout,
        downloadTimetable, historyList);
  }

  /**
   * Declared to return the binding so that bind can write return missing(...), but every call
   * throws a NullPointerException.
   */
  private static SchedulesStationsSelectionFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
