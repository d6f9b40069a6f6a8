/*
 * Stand-in for Remote Config's exception (firebase-config is not served).
 */
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseException

open class FirebaseRemoteConfigException(message: String) : FirebaseException(message)
