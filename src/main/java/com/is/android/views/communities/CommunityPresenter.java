/*
 * Reads the network's communities for the communities screen, through the legacy user service: the screen
 * shows loading, then the list, or the error state when the read fails. After a code validation the list is
 * read again, so that the screen shows the user's new membership.
 */
package com.is.android.views.communities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.instantbase.model.communities.Community;
import com.calberio.log.Timber;
import com.calberio.model.authentication.data.user.UserInfo;
import com.is.android.Contents;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityPresenter {

    @Nullable
    private CommunityMVP.View view;

    public void attachView(CommunityMVP.View view) {
        this.view = view;
    }

    public void onStart() {
        fetchCommunities();
    }

    public void fetchCommunities() {
        if (view == null) {
            return;
        }
        view.showLoading();
        Contents.get().getUserService().getCommunities().enqueue(new Callback<List<Community>>() {
            @Override
            public void onResponse(@NonNull Call<List<Community>> call, @NonNull Response<List<Community>> response) {
                if (view == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    view.hideLoading();
                    view.showCommunities(response.body());
                } else {
                    view.showError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Community>> call, @NonNull Throwable throwable) {
                Timber.w(throwable);
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    /** The user's code was accepted and the community joined: the list is read again. */
    public void updateUserAfterValidation(@Nullable UserInfo.RideSharing user) {
        if (user == null) {
            Timber.w(new IllegalStateException("no signed-in user after a community code validation"));
        }
        fetchCommunities();
    }
}
