/*
 * Contract between the communities screen and its presenter: the actions a person takes on a community
 * (join, leave) and what the screen shows (loading, the list, an error, the outcome of an action).
 */
package com.is.android.views.communities;

import com.calberio.instantbase.model.communities.Community;

import java.util.List;

public interface CommunityMVP {

    enum Action {
        JOIN,
        LEAVE
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showCommunities(List<Community> community);

        void showError();

        void communityAction(Action action);

        void errorCommunity(Action action, String message);
    }
}
