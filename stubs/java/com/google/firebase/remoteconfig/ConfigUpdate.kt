/*
 * Stand-in for Remote Config's real-time update (firebase-config is not served): the keys whose
 * values changed.
 */
package com.google.firebase.remoteconfig

class ConfigUpdate(val updatedKeys: Set<String>)
