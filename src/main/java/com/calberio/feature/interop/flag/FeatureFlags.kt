/*
 * The app's boolean feature flags. ARFeatureBlocked is on when this device is in the configured
 * list of devices on which the augmented-reality around-me view is blocked.
 */
package com.calberio.feature.interop.flag

object FeatureFlags {

    data object ARFeatureBlocked : BooleanFeatureFlag {
        override val prodName: String = "ANDROID_AR_AROUND_ME_BLOCKED_DEVICES"
        override val devName: String = "ANDROID_AR_AROUND_ME_BLOCKED_DEVICES_DEV"
        override val specific: Boolean = true
    }
}
