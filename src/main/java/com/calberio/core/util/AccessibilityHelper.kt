/*
 * Answers questions about the device's accessibility state from the system AccessibilityManager
 * of the application context: whether any accessibility service runs, whether a screen reader
 * explores by touch, and how long a transient message should stay visible for its users.
 * Shared as one instance, each answer reads the manager again, so it follows setting changes.
 */
package com.calberio.core.util

import android.content.Context
import android.view.accessibility.AccessibilityManager

class AccessibilityHelper(context: Context) {

    private val accessibilityManager =
        context.applicationContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

    /** True when at least one accessibility service is enabled. */
    val isAccessibilityEnabled: Boolean
        get() = accessibilityManager?.isEnabled == true

    /** True when a screen reader (touch exploration) is running. */
    val isScreenReaderEnabled: Boolean
        get() = isAccessibilityEnabled && accessibilityManager?.isTouchExplorationEnabled == true

    /**
     * The time in milliseconds a transient message should stay visible: the given duration, raised
     * to what the system recommends for users of accessibility services when one is running.
     */
    fun recommendedTimeoutMillis(originalTimeout: Int): Int {
        val manager = accessibilityManager ?: return originalTimeout
        if (!manager.isEnabled || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            return originalTimeout
        }
        return manager.getRecommendedTimeoutMillis(
            originalTimeout,
            AccessibilityManager.FLAG_CONTENT_TEXT or AccessibilityManager.FLAG_CONTENT_CONTROLS
        )
    }
}
