/*
 * Resolves a ColorResource against the current Android context and wraps the result as a Compose
 * Color.
 */
package com.calberio.design.compose.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import com.calberio.model.core.data.type.ColorResource

@Composable
fun colorResource(res: ColorResource): Color = Color(res.getColor(LocalContext.current))
