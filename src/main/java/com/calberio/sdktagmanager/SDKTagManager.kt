/*
 * Front for three optional analytics delegates (Mixpanel, BI, Batch) that forwards consent changes
 * and extra Mixpanel instances to them. Tracking and user-property updates run through builders
 * made for each call. Each track call makes a TrackBuilder that takes the listener set at that
 * moment, runs the caller's block, then dispatches to the delegates. A null delegate is skipped
 * everywhere.
 */
package com.calberio.sdktagmanager

class SDKTagManager(
    val mixpanelDelegate: SDKTagDelegate?,
    val biDelegate: SDKTagDelegate?,
    val batchDelegate: SDKTagDelegate?
) {
    /**
     * A single listener slot that is a no-op until registered; registering again replaces the
     * previous block rather than adding a second one.
     */
    private var onEventSentListener: ((String, String, Map<String, Any?>, Boolean) -> Unit) =
        { _, _, _, _ -> }

    /**
     * The block is called each time an event is sent to mixpanel, bi or batch, with every information available
     */
    fun registerOnEventSentListener(block: (String, String, Map<String, Any?>, Boolean) -> Unit) {
        onEventSentListener = block
    }

    /**
     * Applied in the order Batch, BI, Mixpanel, the same as optOut below; a null delegate is
     * skipped.
     */
    fun optIn() {
        batchDelegate?.optIn()
        biDelegate?.optIn()
        mixpanelDelegate?.optIn()
    }

    fun optOut() {
        batchDelegate?.optOut()
        biDelegate?.optOut()
        mixpanelDelegate?.optOut()
    }

    /**
     * The event name starts empty, so the block should set event or give explicit names to its
     * sub-builders.
     */
    fun track(block: TrackBuilder.() -> Unit) {
        track("", block)
    }

    /**
     * Only the Mixpanel and Batch delegates receive user properties here; the BI delegate is not
     * passed.
     */
    fun updateUserProperties(
        value: Map<String, Any?>,
        action: UserPropertyAction,
        block: UserPropertiesBuilder.() -> Unit
    ) {
        UserPropertiesBuilder(value, action)
            .apply(block).also {
                it.updateUserProperties(mixpanelDelegate, batchDelegate)
            }
    }

    fun track(event: String, block: TrackBuilder.() -> Unit) {
        TrackBuilder(event, onEventSentListener).run {
            block()
            executeTracking(mixpanelDelegate, biDelegate, batchDelegate)
        }
    }

    fun registerAdditionalMixpanelInstance(mixpanelKey: String) {
        mixpanelDelegate?.registerAdditionalInstance(mixpanelKey)
    }

    fun removeAdditionalMixpanelInstances() {
        mixpanelDelegate?.removeAdditionalInstances()
    }

    /**
     * Returns the text after the first colon: "A:B:C" gives index 1+1=2 and so "B:C". With no
     * colon indexOf returns -1, so the index becomes 0 and maps to null, as a null input does.
     */
    fun getMainLine(subLine: String?): String? {
        return subLine?.indexOf(':')?.plus(1)?.let { index ->
            if (index == 0) null
            else subLine.substring(startIndex = index)
        }
    }

    fun getMainLineOrEmpty(subLine: String?) = getMainLine(subLine).orEmpty()

    companion object {
        const val BATCH_EXPLICIT_ANSWER = "com.calberio.tracking.tagManager.didBatchExplicitlyAcceptOrDeny"
        const val BATCH_OPTED_OUT = "com.calberio.tracking.tagManager.batchOptedOut"
        const val BI_EXPLICIT_ANSWER = "com.calberio.tracking.tagManager.didISBIExplicitlyAcceptOrDeny"
        const val BI_OPTED_OUT = "com.calberio.tracking.tagManager.biOptedOut"
        const val MIXPANEL_EXPLICIT_ANSWER = "com.calberio.tracking.tagManager.didMixpanelExplicitlyAcceptOrDeny"
        const val MIXPANEL_OPTED_OUT = "com.calberio.tracking.tagManager.mixpanelOptedOut"
        const val batchDelegateName = "BatchDelegate"
        const val biDelegateName = "BIDelegate"
        const val mixpanelDelegateName = "MixpanelDelegate"
    }
}
