/*
 * View binding of around_me_v2_options_fragment: the list of the around-me map options (the root,
 * optionsList).
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.homearoundme.R;

/**
 * Binds around_me_v2_options_fragment, whose root is itself the options list, so no child lookup
 * is done.
 */
public final class AroundMeV2OptionsFragmentBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView, exposed under the list's id name.
   */
  @NonNull
  public final RecyclerView optionsList;

  /**
   * Takes the same RecyclerView twice, once as root and once as the list.
   */
  private AroundMeV2OptionsFragmentBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView optionsList) {
    this.rootView = rootView;
    this.optionsList = optionsList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AroundMeV2OptionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeV2OptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the list itself rather than the parent.
    View root = inflater.inflate(R.layout.around_me_v2_options_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AroundMeV2OptionsFragmentBinding bind(@NonNull View rootView) {
    // Both conditions must hold: the root's id must be optionsList and it must be a RecyclerView;
    // failing either throws the missing-view error naming optionsList.
    if (rootView.getId() != R.id.optionsList || !(rootView instanceof RecyclerView)) {
      String missingId = rootView.getResources().getResourceName(R.id.optionsList);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Safe to cast here because the check above ensured the root is a RecyclerView.
    RecyclerView optionsList = (RecyclerView) rootView;
    return new AroundMeV2OptionsFragmentBinding(optionsList, optionsList);
  }
}
