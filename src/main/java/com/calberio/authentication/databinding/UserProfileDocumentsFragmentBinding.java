/*
 * View binding of user_profile_documents_fragment: the payment documents list over its loading
 * indicator, in a FrameLayout root.
 */
package com.calberio.authentication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.authentication.R;

/**
 * View binding with no observation: the caller fills the list, toggles the loader and sets the
 * button's listener through these fields.
 */
public final class UserProfileDocumentsFragmentBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the view it is given to FrameLayout, so the layout root
   * must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final android.widget.Button addDocument;

  private UserProfileDocumentsFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recycler,
      @NonNull ProgressBar loader, @NonNull android.widget.Button addDocument) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.loader = loader;
    this.addDocument = addDocument;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileDocumentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; addView below attaches the root when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.user_profile_documents_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileDocumentsFragmentBinding bind(@NonNull View rootView) {
    // Lookups run recycler, then loader, then add_document; the first one not found throws and
    // stops the rest.
    int id = R.id.recycler;
    RecyclerView recycler = rootView.findViewById(id);
    if (recycler == null) {
      // missing always throws, so this return only satisfies the method's return type.
      return missing(rootView, id);
    }
    id = R.id.loader;
    ProgressBar loader = rootView.findViewById(id);
    if (loader == null) {
      return missing(rootView, id);
    }
    id = R.id.add_document;
    android.widget.Button addDocument = rootView.findViewById(id);
    if (addDocument == null) {
      return missing(rootView, id);
    }
    // All three views have been found by this point; the argument order must match the
    // constructor's parameters.
    return new UserProfileDocumentsFragmentBinding((FrameLayout) rootView, recycler, loader, addDocument);
  }

  /**
   * Turns the id into its resource name, so the exception message names the absent view.
   */
  private static UserProfileDocumentsFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
