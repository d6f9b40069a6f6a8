/*
 * View binding of disruptions_boards_fragment: the current / future toggle (a compose view) over
 * the board's list in its pull-to-refresh, and the error image, text and refresh button shown in
 * place of the list. inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Keeps six views found once by bind under a LinearLayout root, each in a final field. The list
 * and the error image, text and button are separate references, and nothing here switches between
 * them.
 */
public final class DisruptionsBoardsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView currentFutureButtonGroup;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Private, so only bind builds an instance, and only after all six lookups succeed.
   */
  private DisruptionsBoardsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView currentFutureButtonGroup, @NonNull ImageView errorImage,
      @NonNull TextView errorTextView, @NonNull RecyclerView recyclerView,
      @NonNull Button refreshButton, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.currentFutureButtonGroup = currentFutureButtonGroup;
    this.errorImage = errorImage;
    this.errorTextView = errorTextView;
    this.recyclerView = recyclerView;
    this.refreshButton = refreshButton;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisruptionsBoardsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, so getRoot() must be added
    // to one before it can show.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisruptionsBoardsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets a given parent supply layout params while addView below
    // does the attaching. attachToParent true with a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.disruptions_boards_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisruptionsBoardsFragmentBinding bind(@NonNull View rootView) {
    // Six lookups run in order: toggle, error image, error text, list, refresh button, refresh
    // layout. The first absent id ends bind through missing, and the ids after it are not checked.
    int id = R.id.current_future_button_group;
    ComposeView currentFutureButtonGroup = rootView.findViewById(id);
    if (currentFutureButtonGroup == null) {
      return missing(rootView, id);
    }
    id = R.id.error_image;
    ImageView errorImage = rootView.findViewById(id);
    if (errorImage == null) {
      return missing(rootView, id);
    }
    id = R.id.error_text_view;
    TextView errorTextView = rootView.findViewById(id);
    if (errorTextView == null) {
      return missing(rootView, id);
    }
    // findViewById searches the whole tree under the root, so the list is found even though it
    // sits inside the refresh layout.
    id = R.id.recycler_view;
    RecyclerView recyclerView = rootView.findViewById(id);
    if (recyclerView == null) {
      return missing(rootView, id);
    }
    id = R.id.refresh_button;
    Button refreshButton = rootView.findViewById(id);
    if (refreshButton == null) {
      return missing(rootView, id);
    }
    id = R.id.refresh_layout;
    SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
    if (refreshLayout == null) {
      return missing(rootView, id);
    }
    // The root must be a LinearLayout; any other root class makes this cast throw
    // ClassCastException.
    return new DisruptionsBoardsFragmentBinding((LinearLayout) rootView, currentFutureButtonGroup,
        errorImage, errorTextView, recyclerView, refreshButton, refreshLayout);
  }

  /**
   * Always throws a NullPointerException that names the missing view's resource. The return type
   * exists only so bind can write return missing(...).
   */
  private static DisruptionsBoardsFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
