/*
 * Collects what one event sends to each analytics platform, dispatches it, and reports every
 * dispatch to a listener. The caller's block sets event and tags and calls mixpanel, bi or batch
 * to build a sub-builder for that platform; SDKTagManager then calls executeTracking. Each
 * sub-builder reads event and tags when it is created, so set them before the matching call.
 */
package com.calberio.sdktagmanager

import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.events.MixpanelEvents
import com.calberio.sdktagmanager.tags.ISTag
import com.calberio.sdktagmanager.trackbuilder.BITrackBuilder
import com.calberio.sdktagmanager.trackbuilder.BatchTrackBuilder
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.MixpanelTrackBuilder

class TrackBuilder(
    var event: String,
    private val onEventSentListener: ((String, String, Map<String, Any?>, Boolean) -> Unit)
) {

    /**
     * Handed to each sub-builder when it is created; reassigning it afterwards does not reach
     * builders that already exist.
     */
    var tags: List<ISTag<*>> = listOf()

    /** Same as assigning tags, in the builder style the event blocks use. */
    @JvmName("setTagsList")
    fun setTags(tags: List<ISTag<*>>) {
        this.tags = tags
    }

    /**
     * Stays null unless mixpanel() is called, and then nothing goes to Mixpanel; a second call
     * replaces the first builder.
     */
    private var _mixpanel: MixpanelTrackBuilder? = null

    fun mixpanel(eventName: String, block: MixpanelTrackBuilder.() -> Unit = {}) {
        _mixpanel = MixpanelTrackBuilder(eventName, tags).apply(block)
    }

    fun mixpanel(event: MixpanelEvents, block: MixpanelTrackBuilder.() -> Unit = {}) {
        mixpanel(event.value, block)
    }

    fun mixpanel(block: MixpanelTrackBuilder.() -> Unit) {
        mixpanel(event, block)
    }

    /**
     *
     * ISBI
     */
    private var _bi: BITrackBuilder? = null
    fun bi(block: BITrackBuilder.() -> Unit) {
        _bi = BITrackBuilder(event, tags).apply(block)
    }

    /**
     *
     * Batch
     */
    private var _batch: BatchTrackBuilder? = null

    fun batch(block: BatchTrackBuilder.() -> Unit) {
        _batch = BatchTrackBuilder(event, tags = tags).apply(block)
    }

    /**
     * type goes to the sub-builder and defaults to null; the enum overloads below always pass
     * null.
     */
    fun batch(eventName: String, type: String? = null, block: BatchTrackBuilder.() -> Unit = {}) {
        _batch = BatchTrackBuilder(eventName, type, tags).apply(block)
    }

    fun batch(
        event: BatchEvents,
        block: BatchTrackBuilder.() -> Unit = {}
    ) {
        batch(event.value, null, block)
    }

    fun batch(
        event: Events,
        block: BatchTrackBuilder.() -> Unit = {}
    ) {
        batch(event.value, null, block)
    }

    /**
     * Runs Mixpanel, then BI, then Batch, and handles a platform only when both its delegate and
     * its sub-builder exist. After each send the listener gets the platform name, the event name
     * (or empty), a map and the opted-out flag. The listener fires even when the delegate is opted
     * out.
     */
    internal fun executeTracking(
        mixPanelDelegate: SDKTagDelegate?,
        biDelegate: SDKTagDelegate?,
        batchDelegate: SDKTagDelegate?
    ) {
        mixPanelDelegate?.let {
            _mixpanel?.executeTracking(it)

            _mixpanel?.let {
                // The map is the extras plus user_properties and mixpanel_opted_out. Because plus
                // lets the right side win, an extra with either key is overwritten, and toMap
                // keeps the last value among duplicate extra keys.
                onEventSentListener.invoke(
                    "mixpanel",
                    _mixpanel?.event ?: "",
                    _mixpanel?.extras?.map { extra -> extra.key to extra.value }
                        ?.toMap().orEmpty().plus(
                            mapOf(
                                Pair(
                                    "user_properties",
                                    mixPanelDelegate.userProperties
                                ),
                                Pair(
                                    "mixpanel_opted_out",
                                    mixPanelDelegate.isOptedOut()
                                )
                            )
                        ),
                    mixPanelDelegate.isOptedOut()
                )
            }
        }

        biDelegate?.let {
            _bi?.executeTracking(it)
            // Same report as Mixpanel, but built from the sub-builder's tags and using a
            // bi_opted_out key.
            _bi?.let {
                onEventSentListener.invoke(
                    "bi",
                    _bi?.event ?: "",
                    _bi?.tags?.map { tag -> tag.key to tag.value }
                        ?.toMap().orEmpty() + mapOf(
                        "user_properties" to biDelegate.userProperties,
                        "bi_opted_out" to biDelegate.isOptedOut()
                    ),
                    biDelegate.isOptedOut()
                )
            }
        }

        batchDelegate?.let {
            _batch?.executeTracking(it)
            _batch?.let {
                onEventSentListener.invoke(
                    "batch",
                    _batch?.event ?: "",
                    _batch?.tags?.map { tag -> tag.key to tag.value }
                        ?.toMap().orEmpty() + mapOf(
                        "user_properties" to batchDelegate.userProperties,
                        "batch_opted_out" to batchDelegate.isOptedOut()
                    ),
                    batchDelegate.isOptedOut()
                )
            }
        }
    }

    /**
     * Only returns the built list; assign it to tags before calling mixpanel, bi or batch for it
     * to take effect.
     */
    fun buildTags(block: ExtrasBuilder.() -> Unit): List<ISTag<*>> {
        return ExtrasBuilder().apply(block).build()
    }
}
