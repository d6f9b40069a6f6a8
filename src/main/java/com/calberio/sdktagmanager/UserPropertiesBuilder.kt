/*
 * Holds one set of user properties and an action, and builds Mixpanel and Batch sub-builders from
 * them on request. The update goes only to platforms where both the builder and the delegate
 * exist.
 */
package com.calberio.sdktagmanager

import com.calberio.sdktagmanager.trackbuilder.BatchUserPropertiesBuilder
import com.calberio.sdktagmanager.trackbuilder.MixpanelUserPropertiesBuilder

class UserPropertiesBuilder(
    val properties: Map<String, Any?>,
    private val action: UserPropertyAction
) {
    private var _mixpanel: MixpanelUserPropertiesBuilder? = null
    private var _batch: BatchUserPropertiesBuilder? = null

    fun mixpanel(block: MixpanelUserPropertiesBuilder.() -> Unit = {}) {
        _mixpanel = MixpanelUserPropertiesBuilder(properties, action).apply(block)
    }

    fun batch(block: BatchUserPropertiesBuilder.() -> Unit = {}) {
        _batch = BatchUserPropertiesBuilder(properties, action).apply(block)
    }

    /**
     * Order is Mixpanel then Batch; calling mixpanel or batch twice keeps only the last builder.
     */
    fun updateUserProperties(mixPanelDelegate: SDKTagDelegate?, batchDelegate: SDKTagDelegate?) {
        mixPanelDelegate?.let {
            _mixpanel?.updateUserProperties(it)
        }

        batchDelegate?.let {
            _batch?.updateUserProperties(it)
        }
    }
}
