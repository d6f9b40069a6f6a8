/*
 * Compose helpers that map a StringResource to text, a resource name to an identifier or null, and
 * a color string to a Color.
 */
package com.calberio.design.compose.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import com.calberio.model.core.data.type.StringResource
import com.`is`.android.sharedextensions.getIdentifier
import com.`is`.android.sharedextensions.parseColor

@Composable
fun stringResource(res: StringResource) = when {
    res.stringStr != null -> res.stringStr!!
    res.args != null -> androidx.compose.ui.res.stringResource(res.stringRes!!, *res.args!!)
    // value is both the quantity and the format argument, so 3 picks the plural form for 3 and
    // inserts 3 into it.
    res.value != null -> LocalContext.current.resources.getQuantityString(
        res.pluralsRes!!,
        res.value!!,
        res.value
    )
    res.stringRes != null -> androidx.compose.ui.res.stringResource(res.stringRes!!)
    else -> ""
}.toString()

@Composable
fun resolveResource(name: String, defType: String = "string") = LocalContext.current.let {
    it.getIdentifier(name, defType)
        .takeIf { it != null && it != 0 }
}

@Composable
fun resolveColor(color: String, fallback: Color = Color.Black): Color {
    return Color(color.parseColor(fallback.toArgb()))
}
