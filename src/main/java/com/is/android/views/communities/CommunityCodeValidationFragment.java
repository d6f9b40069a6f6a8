/*
 * Checks a community access code typed by the user against the server and, when accepted, stores
 * the returned token and tells the listener. The community id, name and user email come from the
 * arguments bundle in onCreate. The title, hint, input field and check button come from the parent
 * FieldValidationFragment's view, so they are usable only after super.onCreateView. Tapping check
 * hides the keyboard, checks the code's format locally, then sends the request and maps each
 * failure to a snackbar.
 */
package com.is.android.views.communities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.calberio.core.R;
import com.calberio.design.tools.DialogsKt;
import com.calberio.log.Timber;
import com.is.android.Contents;
import com.is.android.data.remote.request.CheckCommunityCodeRequest;
import com.is.android.data.remote.response.CheckCommunityCodeResponse;
import com.is.android.tools.FormTools;
import com.is.android.tools.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityCodeValidationFragment extends FieldValidationFragment {

    /**
     * When null, a valid code still shows the success snackbar, but no token is stored and nothing
     * is notified.
     */
    private CommunityValidationListener listener;

    private String communityId;
    private String communityName;
    private String email;

    /**
     * Bound to the thread that constructs the fragment; onCodeValid is posted to that thread's
     * queue.
     */
    private final Handler handler = new Handler();

    public static CommunityCodeValidationFragment newInstance(Bundle bundle, CommunityValidationListener communityValidationListener) {
        CommunityCodeValidationFragment emailFragment = new CommunityCodeValidationFragment();
        emailFragment.setListener(communityValidationListener);
        emailFragment.setArguments(bundle);
        return emailFragment;
    }

    public void setListener(CommunityValidationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment should be built through newInstance with
        // a bundle; a missing key gives null.
        this.communityId = getArguments().getString("community_id", null);
        this.communityName = getArguments().getString("community_name", null);
        this.email = getArguments().getString("email", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        title.setText(getString(R.string.check_code));
        fieldWrapper.setHint(getString(R.string.code));

        validateField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        checkButton.setOnClickListener(v -> {
                   hideKeyboard();
                   validCode();
        });
        return view;
    }

    private void validCode() {
        String code = validateField.getText().toString();
        // An empty code skips the format check and is still sent; a non-empty code must pass
        // FormTools.isCodeValid first.
        if (!TextUtils.isEmpty(code) && !FormTools.isCodeValid(code)) {
            // Shown for 1000 ms rather than with a Snackbar length constant.
            Tools.showSnack(snackbarPosition, R.string.error_invalid_format_code, 1000);
        } else {
            callWSCheckCode();
        }
    }

    private void callWSCheckCode() {
        // The progress dialog is dismissed in both callbacks, so it ends whether the request
        // succeeds, fails or errors.
        ProgressDialog progressDialog = DialogsKt.indeterminateProgressDialog(this, R.string.process_check_code,null, null);

        CheckCommunityCodeRequest check = new CheckCommunityCodeRequest();
        check.code = validateField.getText().toString();
        check.email = email;
        Contents.get().getUserService()
                .validateCommunityCode(communityId, check).enqueue(new Callback<CheckCommunityCodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckCommunityCodeResponse> call, @NonNull Response<CheckCommunityCodeResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {

                    Tools.showSnack(snackbarPosition, R.string.valid_code, Snackbar.LENGTH_SHORT);

                    if (listener != null) {
                        // The token is stored under this community id before the listener is
                        // notified.
                        Contents.get().getUserManager().setCommunityCodeRequest(communityId, response.body().token);
                        handler.post(() -> listener.onCodeValid());
                    }
                } else {
                    // 404 names the community and 400 reports a bad code. Any other status goes
                    // through onFailure with the HTTP message, so it is logged and shown as the
                    // generic checking error.
                    switch (response.code()) {
                        case 404:
                            Tools.showSnack(snackbarPosition, getString(R.string.community_validation_community_error, communityName), Snackbar.LENGTH_SHORT);
                            break;
                        case 400:
                            Tools.showSnack(snackbarPosition, R.string.invalid_code, Snackbar.LENGTH_SHORT);
                            break;
                        default:
                            onFailure(call, new Throwable(response.message()));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckCommunityCodeResponse> call, @NonNull Throwable throwable) {
                Timber.w(throwable);
                progressDialog.dismiss();
                Tools.showSnack(snackbarPosition, getString(R.string.error_checking_code), Snackbar.LENGTH_SHORT);
            }
        });
    }
}
