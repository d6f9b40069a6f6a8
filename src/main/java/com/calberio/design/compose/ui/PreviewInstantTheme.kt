/*
 * Wraps composable content in a default MaterialTheme and Surface only while Compose reports
 * inspection mode, as in an IDE preview, and emits nothing outside it. A private helper finds a
 * ViewModelStoreOwner by unwrapping ContextWrapper layers until it reaches a ComponentActivity,
 * and throws if there is none.
 */
package com.calberio.design.compose.ui

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.ViewModelStoreOwner

private fun Context.getViewModelStoreOwnerOrThrow(): ViewModelStoreOwner {
    return when (this) {
        is ComponentActivity -> this
        is ContextWrapper -> baseContext.getViewModelStoreOwnerOrThrow()
        else -> throw IllegalStateException("Not in an activity")
    }
}

/**
 * Composable enclosing [content] with mocked theme if composable is necessary
 * to be displayed in preview and [PreviewInstantTheme] is used. If used in
 * composable not under preview, this function behaves like a no op.
 *
 * @param modifier Used when rendered container is a [androidx.compose.material.Surface]
 * using default [MaterialTheme]
 **/
@Composable
fun PreviewInstantTheme(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Outside inspection mode neither the theme nor content is composed, so at runtime the call
    // leaves an empty slot.
    if (LocalInspectionMode.current)
        MaterialTheme {
            Surface(modifier) {
                content()
            }
        }
}
