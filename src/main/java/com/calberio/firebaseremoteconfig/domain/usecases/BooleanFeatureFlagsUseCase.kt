/*
 * Decides whether a boolean feature flag is on for the current device by reading the flag's remote
 * config key, chosen by environment. For the AR flag, that value is a JSON list of device names,
 * and the result is whether this device appears in it.
 */
package com.calberio.firebaseremoteconfig.domain.usecases

import android.os.Build

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calberio.feature.interop.flag.BooleanFeatureFlag
import com.calberio.feature.interop.flag.FeatureFlags
import com.calberio.log.Timber

import kotlinx.serialization.json.Json

class BooleanFeatureFlagsUseCase {

    /**
     * Invoke method will return a boolean depending the flag and the environment
     *
     * @param flag flag for specific boolean remote config value
     * @param prod A Boolean to know the environment
     * @return Boolean depending of the flag and the environment.
     */
    operator fun invoke(
        firebaseRemoteConfig: FirebaseRemoteConfig,
        flag: BooleanFeatureFlag,
        prod: Boolean,
    ): Boolean {
        // The prod flag picks which remote config key is read, so dev and prod builds can hold
        // separate lists.
        val value = if (prod) {
            flag.prodName
        } else {
            flag.devName
        }
        return when (flag) {
            is FeatureFlags.ARFeatureBlocked -> {
                val device = firebaseRemoteConfig.getString(value)
                // A value that is not a JSON array of strings makes decodeFromString throw, and
                // the exception reaches the caller.
                val blackList: List<String> = Json.decodeFromString(device)
                handleArAroundMeFeature(blackList)
            }
        }
    }

    private fun handleArAroundMeFeature(blackList: List<String>): Boolean {
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        // With manufacturer "Acme" and model "X1" the name becomes "Acme X1"; a model already
        // reading "Acme X1" is kept as is. This contains check is case-sensitive.
        val deviceName = if (model.contains(manufacturer)) Build.MODEL else "$manufacturer ${Build.MODEL}"

        val list = blackList.map {
            it.lowercase().trim()
        }

        // Both sides are lowercased and trimmed, so " ACME x1 " in the list matches "Acme X1";
        // true means the device is blacklisted.
        val deviceInBlackList = list.contains(deviceName.lowercase().trim())
        Timber.i("$LOG_TAG Ar Around Me Feature : device blacklisted : $deviceInBlackList")
        return deviceInBlackList
    }

    private companion object {

        const val LOG_TAG = "Firebase Remote Config:"
    }
}
