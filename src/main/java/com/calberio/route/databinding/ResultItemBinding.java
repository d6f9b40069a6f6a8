/*
 * View binding of result_item: A route card: criterion label, departure and arrival, duration, step strip, real time, walk/car durations, distance, price, CO2 and the disruption panel.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.core.ui.transport.UpcomingDepartureView;
import com.calberio.route.R;
import org.apmem.tools.layouts.FlowLayout;

/**
 * Holds 25 public fields. resultRoot is the root itself, disruptionsCard is a nested binding, and
 * the other 23 are views found under the root. Instances come only from bind, directly or through
 * inflate.
 */
public final class ResultItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind passes the root view for both this field and rootView, so getRoot() and resultRoot are
   * the same object.
   */
  @NonNull
  public final LinearLayout resultRoot;

  /**
   * carDuration and carDurationGroup are bound as separate fields. bind checks only that each ID
   * exists somewhere under the root, not that one holds the other; the same holds for walkDuration
   * and walkDurationGroup.
   */
  @NonNull
  public final TextView carDuration;

  @NonNull
  public final LinearLayout carDurationGroup;

  @NonNull
  public final TextView co2;

  @NonNull
  public final TextView co2Description;

  @NonNull
  public final ImageView co2Icon;

  /**
   * Not a view but a binding over the disruption panel, so its views are reached through it, for
   * example disruptionsCard.disruptionsExpandable, and disruptionsCard.getRoot() gives the panel's
   * own root.
   */
  @NonNull
  public final ResultItemDisruptionsBinding disruptionsCard;

  @NonNull
  public final TextView distance;

  @NonNull
  public final ImageView distanceIcon;

  @NonNull
  public final TextView enDate;

  /**
   * The duration is split into an hour pair and a minute pair. Each pair has a value view and a
   * description view, four TextViews in all.
   */
  @NonNull
  public final TextView hourDurationDescription;

  @NonNull
  public final TextView hourDurationValue;

  @NonNull
  public final TextView minuteDurationDescription;

  @NonNull
  public final TextView minuteDurationValue;

  @NonNull
  public final TextView priceDescription;

  @NonNull
  public final TextView priceValue;

  @NonNull
  public final TextView promoDescription;

  @NonNull
  public final TextView realTimePrefix;

  /**
   * findViewById casts its result to the assigned type, so a view of another type under this ID
   * throws ClassCastException rather than being reported as missing. The same applies to every
   * typed lookup in bind.
   */
  @NonNull
  public final UpcomingDepartureView realtime;

  @NonNull
  public final TextView routeCriterionLabel;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final LinearLayout startEnd;

  /**
   * Declared as the third-party FlowLayout type rather than a generic container, so callers get
   * that class's own API as well as the ViewGroup methods for adding child views.
   */
  @NonNull
  public final FlowLayout steps;

  @NonNull
  public final TextView walkDuration;

  @NonNull
  public final LinearLayout walkDurationGroup;

  /**
   * Parameters follow field order, with resultRoot second. Most are TextViews, so an argument
   * swapped in bind would still compile and would silently bind the wrong view.
   */
  private ResultItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout resultRoot, @NonNull TextView carDuration, @NonNull LinearLayout carDurationGroup, @NonNull TextView co2, @NonNull TextView co2Description, @NonNull ImageView co2Icon, @NonNull ResultItemDisruptionsBinding disruptionsCard, @NonNull TextView distance, @NonNull ImageView distanceIcon, @NonNull TextView enDate, @NonNull TextView hourDurationDescription, @NonNull TextView hourDurationValue, @NonNull TextView minuteDurationDescription, @NonNull TextView minuteDurationValue, @NonNull TextView priceDescription, @NonNull TextView priceValue, @NonNull TextView promoDescription, @NonNull TextView realTimePrefix, @NonNull UpcomingDepartureView realtime, @NonNull TextView routeCriterionLabel, @NonNull TextView startDate, @NonNull LinearLayout startEnd, @NonNull FlowLayout steps, @NonNull TextView walkDuration, @NonNull LinearLayout walkDurationGroup) {
    this.rootView = rootView;
    this.resultRoot = resultRoot;
    this.carDuration = carDuration;
    this.carDurationGroup = carDurationGroup;
    this.co2 = co2;
    this.co2Description = co2Description;
    this.co2Icon = co2Icon;
    this.disruptionsCard = disruptionsCard;
    this.distance = distance;
    this.distanceIcon = distanceIcon;
    this.enDate = enDate;
    this.hourDurationDescription = hourDurationDescription;
    this.hourDurationValue = hourDurationValue;
    this.minuteDurationDescription = minuteDurationDescription;
    this.minuteDurationValue = minuteDurationValue;
    this.priceDescription = priceDescription;
    this.priceValue = priceValue;
    this.promoDescription = promoDescription;
    this.realTimePrefix = realTimePrefix;
    this.realtime = realtime;
    this.routeCriterionLabel = routeCriterionLabel;
    this.startDate = startDate;
    this.startEnd = startEnd;
    this.steps = steps;
    this.walkDuration = walkDuration;
    this.walkDurationGroup = walkDurationGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root keeps its layout params from parent even when attachToParent is false, which lets
    // the card measure correctly once some container adds it later.
    View root = inflater.inflate(R.layout.result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemBinding bind(@NonNull View rootView) {
    // Each of the 24 IDs is checked in turn with the same shared id, so the exception always names
    // the one that failed.
    int id;
    id = R.id.carDuration;
    TextView carDuration = rootView.findViewById(id);
    if (carDuration == null) {
      return missing(rootView, id);
    }
    id = R.id.carDurationGroup;
    LinearLayout carDurationGroup = rootView.findViewById(id);
    if (carDurationGroup == null) {
      return missing(rootView, id);
    }
    id = R.id.co2;
    TextView co2 = rootView.findViewById(id);
    if (co2 == null) {
      return missing(rootView, id);
    }
    id = R.id.co2Description;
    TextView co2Description = rootView.findViewById(id);
    if (co2Description == null) {
      return missing(rootView, id);
    }
    id = R.id.co2Icon;
    ImageView co2Icon = rootView.findViewById(id);
    if (co2Icon == null) {
      return missing(rootView, id);
    }
    id = R.id.disruptionsCard;
    // The panel is looked up as a plain View because its type is checked by the nested binding,
    // not here.
    View disruptionsCardView = rootView.findViewById(id);
    if (disruptionsCardView == null) {
      return missing(rootView, id);
    }
    // ResultItemDisruptionsBinding.bind checks the panel's own four views. A miss there throws
    // naming the inner ID and aborts this bind too, before distance and the remaining views are
    // looked up.
    ResultItemDisruptionsBinding disruptionsCard = ResultItemDisruptionsBinding.bind(disruptionsCardView);
    id = R.id.distance;
    TextView distance = rootView.findViewById(id);
    if (distance == null) {
      return missing(rootView, id);
    }
    id = R.id.distanceIcon;
    ImageView distanceIcon = rootView.findViewById(id);
    if (distanceIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.enDate;
    TextView enDate = rootView.findViewById(id);
    if (enDate == null) {
      return missing(rootView, id);
    }
    id = R.id.hourDurationDescription;
    TextView hourDurationDescription = rootView.findViewById(id);
    if (hourDurationDescription == null) {
      return missing(rootView, id);
    }
    id = R.id.hourDurationValue;
    TextView hourDurationValue = rootView.findViewById(id);
    if (hourDurationValue == null) {
      return missing(rootView, id);
    }
    id = R.id.minuteDurationDescription;
    TextView minuteDurationDescription = rootView.findViewById(id);
    if (minuteDurationDescription == null) {
      return missing(rootView, id);
    }
    id = R.id.minuteDurationValue;
    TextView minuteDurationValue = rootView.findViewById(id);
    if (minuteDurationValue == null) {
      return missing(rootView, id);
    }
    id = R.id.priceDescription;
    TextView priceDescription = rootView.findViewById(id);
    if (priceDescription == null) {
      return missing(rootView, id);
    }
    id = R.id.priceValue;
    TextView priceValue = rootView.findViewById(id);
    if (priceValue == null) {
      return missing(rootView, id);
    }
    id = R.id.promoDescription;
    TextView promoDescription = rootView.findViewById(id);
    if (promoDescription == null) {
      return missing(rootView, id);
    }
    id = R.id.realTimePrefix;
    TextView realTimePrefix = rootView.findViewById(id);
    if (realTimePrefix == null) {
      return missing(rootView, id);
    }
    id = R.id.realtime;
    UpcomingDepartureView realtime = rootView.findViewById(id);
    if (realtime == null) {
      return missing(rootView, id);
    }
    id = R.id.routeCriterionLabel;
    TextView routeCriterionLabel = rootView.findViewById(id);
    if (routeCriterionLabel == null) {
      return missing(rootView, id);
    }
    id = R.id.startDate;
    TextView startDate = rootView.findViewById(id);
    if (startDate == null) {
      return missing(rootView, id);
    }
    id = R.id.startEnd;
    LinearLayout startEnd = rootView.findViewById(id);
    if (startEnd == null) {
      return missing(rootView, id);
    }
    id = R.id.steps;
    FlowLayout steps = rootView.findViewById(id);
    if (steps == null) {
      return missing(rootView, id);
    }
    id = R.id.walkDuration;
    TextView walkDuration = rootView.findViewById(id);
    if (walkDuration == null) {
      return missing(rootView, id);
    }
    id = R.id.walkDurationGroup;
    LinearLayout walkDurationGroup = rootView.findViewById(id);
    if (walkDurationGroup == null) {
      return missing(rootView, id);
    }
    // rootView goes in twice, once as the root and once as resultRoot. Both casts are to
    // LinearLayout, so a root of another type throws ClassCastException here.
    return new ResultItemBinding((LinearLayout) rootView, (LinearLayout) rootView, carDuration, carDurationGroup, co2, co2Description, co2Icon, disruptionsCard, distance, distanceIcon, enDate, hourDurationDescription, hourDurationValue, minuteDurationDescription, minuteDurationValue, priceDescription, priceValue, promoDescription, realTimePrefix, realtime, routeCriterionLabel, startDate, startEnd, steps, walkDuration, walkDurationGroup);
  }

  /**
   * Reached only for IDs searched directly under this root. Misses inside the disruption panel are
   * reported by that binding's own missing.
   */
  private static ResultItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
