/*
 * Turns one tracked event into a BI record: each tag becomes a text value under its key (a
 * missing value is left out), with the device id and the user properties the tag delegate keeps
 * added, then the record is kept on the device for the BI worker to send.
 */
package com.calberio.bicollector

import com.calberio.sdktagmanager.tags.ISTag

internal suspend fun sendTags(tags: List<ISTag<*>>, event: String, delegate: BIDelegate) {
    val values = buildMap {
        delegate.getUserProperties().forEach { (key, value) -> put(key, value.toString()) }
        tags.forEach { tag -> tag.value?.let { put(tag.key, it.toString()) } }
        put(DEVICE_ID, delegate.getDeviceId())
    }
    delegate.sendTagsBILocal(event, null, values)
}

private const val DEVICE_ID = "deviceId"
