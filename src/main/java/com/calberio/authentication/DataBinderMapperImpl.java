/*
 * The authentication module's data-binding mapper: maps its data-binding layouts (the edit-profile,
 * change-password and profile screens, the profile's photo and name header, the OpenID login
 * entry, the reset-password form, the identity document, the registration's validation, web and
 * profile steps, the waiting view) to their binding classes. A layout's root carries the tag
 * "layout/<name>_0"; a view whose tag does not match is refused. Layouts of other modules are
 * answered with null, so the app's merged mapper asks the next module.
 */
package com.calberio.authentication;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a layout resource id and an inflated view of this module into that layout's binding
 * object, and answers the reverse lookups the data-binding runtime asks for. getDataBinder maps
 * the resource id to a local number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root
 * view's tag against the expected "layout/<name>_0" string before building the matching
 * BindingImpl. getLayoutId goes from that tag back to the resource id through InnerLayoutIdLookup,
 * and convertBrIdToString names a BR variable id through InnerBrLookup. All three tables are
 * filled once in static initializers and only read afterwards.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean "not a layout of this module". The eleven values must stay distinct and must match the
   * case labels in getDataBinder.
   */
  private static final int LAYOUT_AUTHENTICATIONEDITPROFILE = 1;
  private static final int LAYOUT_AUTHENTICATIONCHANGEPASSWORDFRAGMENT = 2;
  private static final int LAYOUT_AUTHENTICATIONPROFILEFRAGMENT = 3;
  private static final int LAYOUT_USERPHOTONAMEVIEW = 4;
  private static final int LAYOUT_AUTHENTICATIONOPENIDMAINFRAGMENT = 5;
  private static final int LAYOUT_AUTHENTICATIONRESETPASSWORDFRAGMENT = 6;
  private static final int LAYOUT_AUTHENTICATIONUSERDOCUMENTFRAGMENT = 7;
  private static final int LAYOUT_AUTHENTICATIONCREATEWEBFRAGMENT = 8;
  private static final int LAYOUT_AUTHENTICATIONCREATEPROFILEFRAGMENT = 9;
  private static final int LAYOUT_AUTHENTICATIONWAITINGVIEW = 10;
  private static final int LAYOUT_AUTHENTICATIONCREATEPHONEFRAGMENT = 11;

  /**
   * Maps a resource id to a local number and is sized for the eleven entries put below. A new
   * layout needs an entry here, a case in getDataBinder and its tag in InnerLayoutIdLookup, or it
   * falls through to null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    // Keys come from this module's R class, so ids of other modules' layouts are never found here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_edit_profile, LAYOUT_AUTHENTICATIONEDITPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_change_password_fragment, LAYOUT_AUTHENTICATIONCHANGEPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_profile_fragment, LAYOUT_AUTHENTICATIONPROFILEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.user_photo_name_view, LAYOUT_USERPHOTONAMEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_openid_main_fragment, LAYOUT_AUTHENTICATIONOPENIDMAINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_reset_password_fragment, LAYOUT_AUTHENTICATIONRESETPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_user_document_fragment, LAYOUT_AUTHENTICATIONUSERDOCUMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_create_web_fragment, LAYOUT_AUTHENTICATIONCREATEWEBFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_create_profile_fragment, LAYOUT_AUTHENTICATIONCREATEPROFILEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_waiting_view, LAYOUT_AUTHENTICATIONWAITINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.authentication.R.layout.authentication_create_phone_fragment, LAYOUT_AUTHENTICATIONCREATEPHONEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id comes back as 0, fails the test below and goes straight to the final return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The tag is read only for this module's layouts. A missing tag throws instead of returning
      // null, so such a view is not handed on to another mapper.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string. Anything else, e.g.
      // "layout/authentication_edit_profile_1" for the edit-profile layout, ends in
      // IllegalArgumentException with the received tag in the message.
      switch (localizedLayoutId) {
        case LAYOUT_AUTHENTICATIONEDITPROFILE: {
          // equals is called on the literal, so a tag of another type (not a String) simply fails
          // the test and reaches the throw below.
          if ("layout/authentication_edit_profile_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationEditProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_edit_profile is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONCHANGEPASSWORDFRAGMENT: {
          if ("layout/authentication_change_password_fragment_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationChangePasswordFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_change_password_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONPROFILEFRAGMENT: {
          if ("layout/authentication_profile_fragment_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationProfileFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_profile_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_USERPHOTONAMEVIEW: {
          if ("layout/user_photo_name_view_0".equals(tag)) {
            return new com.calberio.authentication.databinding.UserPhotoNameViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_photo_name_view is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONOPENIDMAINFRAGMENT: {
          if ("layout/authentication_openid_main_fragment_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationOpenidMainFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_openid_main_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONRESETPASSWORDFRAGMENT: {
          if ("layout/authentication_reset_password_fragment_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationResetPasswordFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_reset_password_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONUSERDOCUMENTFRAGMENT: {
          if ("layout/authentication_user_document_fragment_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationUserDocumentFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_user_document_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONCREATEWEBFRAGMENT: {
          if ("layout/authentication_create_web_fragment_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationCreateWebFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_create_web_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONCREATEPROFILEFRAGMENT: {
          if ("layout/authentication_create_profile_fragment_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationCreateProfileFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_create_profile_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONWAITINGVIEW: {
          if ("layout/authentication_waiting_view_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationWaitingViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_waiting_view is invalid. Received: " + tag);
        }
        case LAYOUT_AUTHENTICATIONCREATEPHONEFRAGMENT: {
          if ("layout/authentication_create_phone_fragment_0".equals(tag)) {
            return new com.calberio.authentication.databinding.AuthenticationCreatePhoneFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for authentication_create_phone_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Only layouts missing from INTERNAL_LAYOUT_ID_LOOKUP get here, since every known case either
    // returns or throws.
    return null;
  }

  /** No layout of this module has a merge root, so none binds several views. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null whatever the layout id, so a bind over several root views never gets a binding from
    // this mapper.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gets 0, the same answer as an unknown tag, so callers need test for 0 only.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/user_photo_name_view_0" gives R.layout.user_photo_name_view, while a
    // tag of another module is absent and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside the five put in InnerBrLookup, e.g. any id
    // above BR.text.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // An empty list: this mapper hands no lookups on to other mappers, and each call builds a new
    // list.
    return new ArrayList<DataBinderMapper>(0);
  }

  /**
   * Kept in a nested holder class so its table is built only when convertBrIdToString first
   * touches it, by Java's class initialization.
   */
  private static class InnerBrLookup {
    /**
     * One entry per BR constant, five in all; a new BR variable needs its name added here too.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.data, "data");
      sKeys.put(BR.text, "text");
      sKeys.put(BR.handler, "handler");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Tag to resource id, the inverse of the tag check in getDataBinder. Each key must equal the
   * string that getDataBinder compares in the same layout's case.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/authentication_edit_profile_0", com.calberio.authentication.R.layout.authentication_edit_profile);
      sKeys.put("layout/authentication_change_password_fragment_0", com.calberio.authentication.R.layout.authentication_change_password_fragment);
      sKeys.put("layout/authentication_profile_fragment_0", com.calberio.authentication.R.layout.authentication_profile_fragment);
      sKeys.put("layout/user_photo_name_view_0", com.calberio.authentication.R.layout.user_photo_name_view);
      sKeys.put("layout/authentication_openid_main_fragment_0", com.calberio.authentication.R.layout.authentication_openid_main_fragment);
      sKeys.put("layout/authentication_reset_password_fragment_0", com.calberio.authentication.R.layout.authentication_reset_password_fragment);
      sKeys.put("layout/authentication_user_document_fragment_0", com.calberio.authentication.R.layout.authentication_user_document_fragment);
      sKeys.put("layout/authentication_create_web_fragment_0", com.calberio.authentication.R.layout.authentication_create_web_fragment);
      sKeys.put("layout/authentication_create_profile_fragment_0", com.calberio.authentication.R.layout.authentication_create_profile_fragment);
      sKeys.put("layout/authentication_waiting_view_0", com.calberio.authentication.R.layout.authentication_waiting_view);
      sKeys.put("layout/authentication_create_phone_fragment_0", com.calberio.authentication.R.layout.authentication_create_phone_fragment);
    }
  }
}
