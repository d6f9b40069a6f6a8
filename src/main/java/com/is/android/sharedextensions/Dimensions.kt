/*
 * dp to pixels with a Context given as an argument, for views and helpers that hold a context
 * rather than being one; the same conversion as Context.dp2px.
 */
package com.`is`.android.sharedextensions

import android.content.Context

fun dp2px(context: Context, size: Int): Int = context.dp2px(size)

fun dp2px(context: Context, size: Float): Int = context.dp2px(size)
