/*
 * The Batch push SDK as the app drives it: started once from the Application, then asked for its
 * installation (channel) id, its debug screen, new intents of the main activity and the user id
 * that profiles are identified with. Java, so that Kotlin callers read getChannelId as the
 * property channelId, as the developer settings do.
 */
package com.calberio.feature.interop.batch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

public interface BatchSDK {

    void init(Application app);

    /** Batch's installation id, null while Batch has none. */
    @Nullable
    String getChannelId();

    void displayDebugView(Context context);

    void onNewIntent(Activity activity, @Nullable Intent intent);

    /** Identifies the Batch profile with userId; null clears the identity. */
    void setCustomUserId(@Nullable String userId);
}
