/*
 * What one event sends to each platform. TrackBuilder creates one of these per platform the
 * caller names; each holds the event name and the tags, the Mixpanel and Batch ones also the
 * extras added in their block, and executeTracking hands all of it to the platform's delegate.
 */
package com.calberio.sdktagmanager.trackbuilder

import com.calberio.sdktagmanager.SDKTagDelegate
import com.calberio.sdktagmanager.UserPropertyAction
import com.calberio.sdktagmanager.tags.BaseTag
import com.calberio.sdktagmanager.tags.BooleanTag
import com.calberio.sdktagmanager.tags.ISTag
import com.calberio.sdktagmanager.tags.IntegerTag

/** Builds a list of tags from key/value pairs: Boolean and Int values keep their type. */
class ExtrasBuilder {
    private val tags = mutableListOf<ISTag<*>>()

    fun extra(pair: Pair<String, Any?>) {
        tags += pair.toTag()
    }

    fun extra(key: String, value: Any?) = extra(key to value)

    fun build(): List<ISTag<*>> = tags.toList()
}

private fun Pair<String, Any?>.toTag(): ISTag<*> = when (val value = second) {
    is Boolean -> BooleanTag(first, value)
    is Int -> IntegerTag(first, value)
    else -> BaseTag(first, value?.toString())
}

fun extras(block: ExtrasBuilder.() -> Unit): List<ISTag<*>> = ExtrasBuilder().apply(block).build()

fun extras(vararg pairs: Pair<String, Any?>): List<ISTag<*>> = pairs.map { it.toTag() }

class MixpanelTrackBuilder(
    val event: String,
    val tags: List<ISTag<*>>
) {
    @set:JvmName("assignExtras")
    var extras: List<ISTag<*>> = emptyList()

    fun setExtras(extras: List<ISTag<*>>) {
        this.extras = extras
    }

    /** Sets the extras built in [block] and returns them. */
    fun extras(block: ExtrasBuilder.() -> Unit): List<ISTag<*>> =
        ExtrasBuilder().apply(block).build().also { extras = it }

    internal fun executeTracking(delegate: SDKTagDelegate) {
        delegate.track(event, null, tags + extras)
    }
}

class BITrackBuilder(
    @set:JvmName("assignEvent")
    var event: String,
    @set:JvmName("assignTags")
    var tags: List<ISTag<*>>
) {
    /** Sends the BI part under its own event name instead of the tracked one. */
    fun setEvent(event: String) {
        this.event = event
    }

    fun setTags(tags: List<ISTag<*>>) {
        this.tags = tags
    }

    internal fun executeTracking(delegate: SDKTagDelegate) {
        delegate.track(event, null, tags)
    }
}

class BatchTrackBuilder(
    val event: String,
    val type: String? = null,
    @set:JvmName("assignTags")
    var tags: List<ISTag<*>> = emptyList()
) {
    fun setTags(tags: List<ISTag<*>>) {
        this.tags = tags
    }

    /** Adds the tags built in [block] to the event's tags and returns them. */
    fun extras(block: ExtrasBuilder.() -> Unit): List<ISTag<*>> =
        ExtrasBuilder().apply(block).build().also { tags = tags + it }

    internal fun executeTracking(delegate: SDKTagDelegate) {
        delegate.track(event, type, tags)
    }
}

class MixpanelUserPropertiesBuilder(
    val properties: Map<String, Any?>,
    private val action: UserPropertyAction
) {
    internal fun updateUserProperties(delegate: SDKTagDelegate) = delegate.applyUserProperties(properties, action)
}

class BatchUserPropertiesBuilder(
    val properties: Map<String, Any?>,
    private val action: UserPropertyAction
) {
    internal fun updateUserProperties(delegate: SDKTagDelegate) = delegate.applyUserProperties(properties, action)
}

/**
 * CLEAR removes the given keys whatever their values; REPLACE sets the non-null values and
 * removes the keys given with null.
 */
private fun SDKTagDelegate.applyUserProperties(properties: Map<String, Any?>, action: UserPropertyAction) {
    val cleared = if (action == UserPropertyAction.CLEAR) properties.keys else properties.filterValues { it == null }.keys
    val set = if (action == UserPropertyAction.CLEAR) emptyMap() else properties.filterValues { it != null }.mapValues { it.value!! }
    if (set.isNotEmpty()) updateUserProperties(set, UserPropertyAction.REPLACE)
    if (cleared.isNotEmpty()) updateUserProperties(cleared.associateWith { "" }, UserPropertyAction.CLEAR)
}
