/*
 * View binding of the GPX export dialog (gpx_exporter_fragment.xml): the GPX text and its copy and
 * save buttons. bind looks each view up by id and fails naming the first one missing.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Every field is final and set once by the private constructor, so a binding cannot be pointed at
 * other views; a new tree needs a new bind call.
 */
public final class GpxExporterFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText gpxText;

  @NonNull
  public final Button gpxCopyBT;

  @NonNull
  public final Button gpxSaveBT;

  private GpxExporterFragmentBinding(@NonNull LinearLayout rootView, @NonNull EditText gpxText,
      @NonNull Button gpxCopyBT, @NonNull Button gpxSaveBT) {
    this.rootView = rootView;
    this.gpxText = gpxText;
    this.gpxCopyBT = gpxCopyBT;
    this.gpxSaveBT = gpxSaveBT;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GpxExporterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of parent, and bind casts that
    // root to LinearLayout. Parent still supplies the layout params.
    View root = inflater.inflate(R.layout.gpx_exporter_fragment, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GpxExporterFragmentBinding bind(@NonNull View rootView) {
    // The lookups run in a fixed order and stop at the first view not found, so only one id is
    // reported even when several are absent.
    int id = R.id.gpxText;
    EditText gpxText = rootView.findViewById(id);
    if (gpxText == null) {
      return missing(rootView, id);
    }
    id = R.id.gpxCopyBT;
    Button gpxCopyBT = rootView.findViewById(id);
    if (gpxCopyBT == null) {
      return missing(rootView, id);
    }
    id = R.id.gpxSaveBT;
    Button gpxSaveBT = rootView.findViewById(id);
    if (gpxSaveBT == null) {
      return missing(rootView, id);
    }
    // The cast assumes the root is a LinearLayout; a root of any other type throws
    // ClassCastException.
    return new GpxExporterFragmentBinding((LinearLayout) rootView, gpxText, gpxCopyBT, gpxSaveBT);
  }

  /**
   * This method never returns normally. Its return type only lets bind write return missing(...).
   * getResourceName gives the id's full package:type/name for the message.
   */
  private static GpxExporterFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
