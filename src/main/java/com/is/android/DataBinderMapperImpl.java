/*
 * The app module's data-binding mapper: maps its data-binding layouts (the password reset and
 * password-changed screens) to their binding classes. A layout's root carries the tag
 * "layout/<name>_0"; a view whose tag does not match is refused. Layouts of other modules are
 * answered with null, so the app's merged mapper asks the next module.
 */
package com.is.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_RESETPASSWORDFRAGMENT = 1;
  private static final int LAYOUT_PASSWORDCHANGEDFRAGMENT = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.is.android.R.layout.reset_password_fragment, LAYOUT_RESETPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.is.android.R.layout.password_changed_fragment, LAYOUT_PASSWORDCHANGEDFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_RESETPASSWORDFRAGMENT: {
          if ("layout/reset_password_fragment_0".equals(tag)) {
            return new com.is.android.databinding.ResetPasswordFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reset_password_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_PASSWORDCHANGEDFRAGMENT: {
          if ("layout/password_changed_fragment_0".equals(tag)) {
            return new com.is.android.databinding.PasswordChangedFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for password_changed_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /** No layout of this module has a merge root, so none binds several views. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<DataBinderMapper>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/reset_password_fragment_0", com.is.android.R.layout.reset_password_fragment);
      sKeys.put("layout/password_changed_fragment_0", com.is.android.R.layout.password_changed_fragment);
    }
  }
}
