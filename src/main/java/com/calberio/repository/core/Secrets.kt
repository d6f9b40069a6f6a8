/*
 * Third-party SDK keys kept out of the sources. Each getter reads the key from the
 * `secrets.properties` resource packed with the app, first under "<packageName>.<name>" and then
 * under the bare name; a key that is not packed reads as null, so callers fall back to their
 * resource values.
 */
package com.calberio.repository.core

import java.util.Properties

class Secrets {

    fun getBatchProdKey(packageName: String): String? = read(packageName, "batchProdKey")

    fun getBatchDevKey(packageName: String): String? = read(packageName, "batchDevKey")

    fun getSdkTorrolixKeyControl(packageName: String): String? = read(packageName, "sdkTorrolixKeyControl")

    fun getSdkTorrolixKeyControlDev(packageName: String): String? = read(packageName, "sdkTorrolixKeyControlDev")

    fun getSdkTorrolixKeyControlQa(packageName: String): String? = read(packageName, "sdkTorrolixKeyControlQa")

    fun getSdkTorrolixKeyControlPreprod(packageName: String): String? = read(packageName, "sdkTorrolixKeyControlPreprod")

    private fun read(packageName: String, name: String): String? {
        val props = Properties()
        Secrets::class.java.getResourceAsStream(RESOURCE)?.use { props.load(it) } ?: return null
        return props.getProperty("$packageName.$name") ?: props.getProperty(name)
    }

    private companion object {
        const val RESOURCE = "/secrets.properties"
    }
}
