/*
 * Base of the screens that check one value typed by the user (a community code ...): a title, the field in
 * its wrapper (whose hint the subclass sets), the check button and the place where snackbars show. The
 * views exist once onCreateView has run; hideKeyboard closes the keyboard before the check.
 */
package com.is.android.views.communities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.is.android.R;
import com.is.android.tools.Tools;

public class FieldValidationFragment extends Fragment {

    protected TextView title;
    protected TextInputLayout fieldWrapper;
    protected EditText validateField;
    protected Button checkButton;
    protected View snackbarPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.field_validation_fragment, container, false);
        title = view.findViewById(R.id.field_validation_title);
        fieldWrapper = view.findViewById(R.id.field_validation_wrapper);
        validateField = view.findViewById(R.id.field_validation_field);
        checkButton = view.findViewById(R.id.field_validation_check);
        snackbarPosition = view.findViewById(R.id.field_validation_snackbar);
        return view;
    }

    protected void hideKeyboard() {
        Tools.hideKeyboard(getActivity());
    }
}
