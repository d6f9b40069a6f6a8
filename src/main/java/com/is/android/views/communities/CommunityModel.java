/*
 * One row of the communities list: the community and the user's memberships (the ids of the communities
 * the user belongs to), from which the row tells whether this one is the user's.
 */
package com.is.android.views.communities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.instantbase.model.communities.Community;

import java.util.Collections;
import java.util.Set;

public class CommunityModel {

    private final Community community;
    private final Set<String> user;

    public CommunityModel(@NonNull Community community, @Nullable Set<String> user) {
        this.community = community;
        this.user = user != null ? user : Collections.emptySet();
    }

    public Community getCommunity() {
        return community;
    }

    /** The ids of the communities the user belongs to. */
    public Set<String> getUser() {
        return user;
    }

    public boolean userHasThisCommunity() {
        return user.contains(community.getId());
    }

    /** Whether the user of these memberships belongs to a community at all. */
    public static boolean userHasCommunity(@Nullable Set<String> user) {
        return user != null && !user.isEmpty();
    }

    @NonNull
    @Override
    public String toString() {
        return community.getName() + (userHasThisCommunity() ? " (member)" : "");
    }
}
