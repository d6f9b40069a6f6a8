/*
 * One analytics platform behind SDKTagManager (Mixpanel, the in-house BI, Batch): consent
 * (opt in/out and whether the user answered), the user properties it keeps, extra instances, and
 * the sending of one event with its tags. Written in Java so that Kotlin callers read
 * userProperties as a property while implementations override getUserProperties().
 */
package com.calberio.sdktagmanager;

import com.calberio.sdktagmanager.tags.ISTag;

import java.util.List;
import java.util.Map;

public interface SDKTagDelegate {

    Map<String, Object> getUserProperties();

    void registerAdditionalInstance(String key);

    void removeAdditionalInstances();

    void updateUserProperties(Map<String, Object> value, UserPropertyAction action);

    /** Whether the app asks the user for tracking consent (the privacy feature is present). */
    boolean hasUserChosenPrivacy();

    String getDeviceId();

    /** The analytics name of a transport mode. */
    String getMode(String mapped);

    /**
     * Whether tracking is allowed: without a privacy question it is, unless opted out; with one,
     * only once the user answered and did not opt out.
     */
    boolean hasUserChosenOptIn(String explicitAnswerKey, String optOutKey, boolean hasUserChosenPrivacy);

    void optIn();

    void optOut();

    boolean isOptedOut();

    void track(String event, String type, List<? extends ISTag<?>> tags);
}
