/*
 * View binding of input_iban_fragment: the bank details form (IBAN, address, postal code, city,
 * country picked from a list) and its confirm button with a progress indicator, in a ScrollView.
 */
package com.calberio.authentication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.authentication.R;

/**
 * View binding of the bank details form. The caller reads the fields and drives the button and
 * progress through these public references; nothing is observed.
 */
public final class InputIbanFragmentBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the view it is given to ScrollView, so the layout root
   * must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final EditText ibanInputText;

  @NonNull
  public final EditText inputAddress;

  @NonNull
  public final EditText postalCodeInputText;

  @NonNull
  public final EditText cityInputText;

  @NonNull
  public final EditText countryInputText;

  @NonNull
  public final Button confirm;

  @NonNull
  public final ProgressBar progress;

  /**
   * Private constructor: instances come only from inflate or bind, after every view has been
   * found.
   */
  private InputIbanFragmentBinding(@NonNull ScrollView rootView, @NonNull LinearLayout formContainer, @NonNull EditText ibanInputText, @NonNull EditText inputAddress, @NonNull EditText postalCodeInputText, @NonNull EditText cityInputText, @NonNull EditText countryInputText, @NonNull Button confirm, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.formContainer = formContainer;
    this.ibanInputText = ibanInputText;
    this.inputAddress = inputAddress;
    this.postalCodeInputText = postalCodeInputText;
    this.cityInputText = cityInputText;
    this.countryInputText = countryInputText;
    this.confirm = confirm;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static InputIbanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the parent only supplies layout params. addView below attaches the
    // root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.input_iban_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputIbanFragmentBinding bind(@NonNull View rootView) {
    // One id variable is reused, so the missing branch reports exactly the lookup that failed.
    int id;
    id = R.id.form_container;
    // Lookups run in the order listed here; the first one that returns null stops the bind, and
    // later views are never looked up.
    LinearLayout formContainer = rootView.findViewById(id);
    if (formContainer == null) {
      // missing always throws, so this return never completes; it only lets the method type-check.
      return missing(rootView, id);
    }
    id = R.id.iban_input_text;
    EditText ibanInputText = rootView.findViewById(id);
    if (ibanInputText == null) {
      return missing(rootView, id);
    }
    id = R.id.input_address;
    EditText inputAddress = rootView.findViewById(id);
    if (inputAddress == null) {
      return missing(rootView, id);
    }
    id = R.id.postal_code_input_text;
    EditText postalCodeInputText = rootView.findViewById(id);
    if (postalCodeInputText == null) {
      return missing(rootView, id);
    }
    id = R.id.city_input_text;
    EditText cityInputText = rootView.findViewById(id);
    if (cityInputText == null) {
      return missing(rootView, id);
    }
    id = R.id.country_input_text;
    EditText countryInputText = rootView.findViewById(id);
    if (countryInputText == null) {
      return missing(rootView, id);
    }
    id = R.id.confirm;
    Button confirm = rootView.findViewById(id);
    if (confirm == null) {
      return missing(rootView, id);
    }
    id = R.id.progress;
    ProgressBar progress = rootView.findViewById(id);
    if (progress == null) {
      return missing(rootView, id);
    }
    // Every view has been found by this point. The argument order must match the constructor's
    // parameters.
    return new InputIbanFragmentBinding((ScrollView) rootView, formContainer, ibanInputText, inputAddress, postalCodeInputText, cityInputText, countryInputText, confirm, progress);
  }

  /**
   * Turns the numeric id into its resource name, so the exception message names the absent view
   * rather than a number.
   */
  private static InputIbanFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
