/*
 * Told by the code validation screen once a community's code is accepted (its token kept).
 */
package com.is.android.views.communities;

public interface CommunityValidationListener {
    void onCodeValid();
}
