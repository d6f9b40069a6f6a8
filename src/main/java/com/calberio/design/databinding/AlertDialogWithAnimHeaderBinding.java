/*
 * View binding of alert_dialog_with_anim_header: the header container that hosts the animation or
 * icon view, the title and the body of an animated alert, and the terms checkbox, terms text and
 * progress indicator that an acceptance alert shows. inflate builds the layout (attached to
 * the parent when asked), bind looks the views up by id and fails with the missing id's name.
 */
package com.calberio.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.design.R;

/**
 * Holds typed references to the views of the alert_dialog_with_anim_header layout: a LinearLayout
 * root holding a FrameLayout, three TextViews, a CheckBox and a ProgressBar. Both inflate methods
 * inflate the layout and pass its root to bind. bind finds each view by id in a fixed order and
 * builds the binding only when all six are found; at the first missing id it calls missing, which
 * throws. The private constructor sets each final field once, so a binding refers to a single
 * inflated tree.
 */
public final class AlertDialogWithAnimHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout animation;

  @NonNull
  public final TextView body;

  @NonNull
  public final android.widget.CheckBox checkGtu;

  @NonNull
  public final TextView gtuBody;

  @NonNull
  public final android.widget.ProgressBar loading;

  @NonNull
  public final TextView title;

  private AlertDialogWithAnimHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout animation, @NonNull TextView body, @NonNull android.widget.CheckBox checkGtu,
      @NonNull TextView gtuBody, @NonNull android.widget.ProgressBar loading, @NonNull TextView title) {
    this.rootView = rootView;
    this.animation = animation;
    this.body = body;
    this.checkGtu = checkGtu;
    this.gtuBody = gtuBody;
    this.loading = loading;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogWithAnimHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogWithAnimHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply to the root. Attaching is a
    // separate step below, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.alert_dialog_with_anim_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogWithAnimHeaderBinding bind(@NonNull View rootView) {
    // id is reused for each lookup so that missing reports whichever one failed; with no title
    // view, for example, the error carries the resource name of R.id.title.
    int id = R.id.animation;
    FrameLayout animation = rootView.findViewById(id);
    if (animation == null) {
      return missing(rootView, id);
    }
    id = R.id.body;
    TextView body = rootView.findViewById(id);
    if (body == null) {
      return missing(rootView, id);
    }
    id = R.id.checkGtu;
    android.widget.CheckBox checkGtu = rootView.findViewById(id);
    if (checkGtu == null) {
      return missing(rootView, id);
    }
    id = R.id.gtuBody;
    TextView gtuBody = rootView.findViewById(id);
    if (gtuBody == null) {
      return missing(rootView, id);
    }
    id = R.id.loading;
    android.widget.ProgressBar loading = rootView.findViewById(id);
    if (loading == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // The cast requires the root itself to be a LinearLayout; any other root type fails here with
    // a ClassCastException.
    return new AlertDialogWithAnimHeaderBinding((LinearLayout) rootView, animation, body, checkGtu, gtuBody, loading, title);
  }

  /**
   * Never returns normally: it always throws, and its return type only lets bind write return
   * missing(...).
   */
  private static AlertDialogWithAnimHeaderBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
