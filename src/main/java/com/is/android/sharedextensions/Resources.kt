/*
 * Wraps resource reads so a missing resource yields the caller's default instead of throwing,
 * builds ColorStateLists from state/color pairs, and loads a JSON asset through Gson, returning
 * null when absent or failing.
 */
package com.`is`.android.sharedextensions

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.calberio.log.Timber
import java.nio.charset.Charset

/**
 * Order matters because ColorStateList uses the first matching state set, e.g. pressed to red then
 * intArrayOf() to gray makes gray the fallback.
 */
fun colorStateListOf(vararg mapping: Pair<IntArray, Int>): ColorStateList {
    val (states, colors) = mapping.unzip()
    return ColorStateList(states.toTypedArray(), colors.toIntArray())
}

fun Resources.tryGetBoolean(resourceId: Int, defaultValue: Boolean) =
    tryGetResources(defaultValue) { getBoolean(resourceId) }

fun Resources.tryGetInteger(resourceId: Int, defaultValue: Int) =
    tryGetResources(defaultValue) { getInteger(resourceId) }

/**
 * Android has no long resource type, so the integer value is widened.
 */
fun Resources.tryGetLong(resourceId: Int, defaultValue: Long) =
    tryGetResources(defaultValue) { getInteger(resourceId).toLong() }

fun Resources.tryGetString(resourceId: Int, defaultValue: String) =
    tryGetResources(defaultValue) { getString(resourceId) }

fun Resources.tryGetDrawable(resourceId: Int, defaultValue: Drawable?) =
    tryGetResources(defaultValue) { getDrawable(resourceId) }

fun Resources.tryGetStringArray(
    resourceId: Int,
    defaultValue: Array<String> = arrayOf()
) = tryGetResources(defaultValue) {
    getStringArray(resourceId)
}

fun Resources.tryGetDrawableArray(
    resourceId: Int,
    defaultValue: Array<Drawable?> = arrayOf()
) =
    tryGetResources<TypedArray?>(null) { obtainTypedArray(resourceId) }?.let { typedArray ->
        val size = typedArray.length()
        // Each entry resolves separately; getResourceId returns 0 for non-reference entries, and
        // id 0 throws NotFoundException, so that slot becomes null.
        Array<Drawable?>(size) {
            tryGetDrawable(typedArray.getResourceId(it, 0), null)
        }.also {
            // Recycled only after every id is read, since the TypedArray must not be used
            // afterwards.
            typedArray.recycle()
        }
    } ?: defaultValue

fun Resources.tryGetQuantityString(
    resourceId: Int,
    quantity: Int,
    formatArgs: Any,
    defaultValue: String
) = tryGetResources(defaultValue) {
    getQuantityString(resourceId, quantity, formatArgs)
}

/**
 * Only NotFoundException is caught; any other exception reaches the caller.
 */
private fun <T> tryGetResources(defaultValue: T, getResource: () -> T): T =
    try {
        getResource()
    } catch (e: Resources.NotFoundException) {
        defaultValue
    }

inline fun <reified Type> Resources.getJsonAsset(
    directory: String, jsonFileName: String
): Type? =
    try {
        val assetExist =
            with(assets) {
                // A missing directory listing counts as absent.
                list(directory)?.contains(jsonFileName) ?: false
            }
        if (!assetExist) {
            Timber.i("Could not load json asset $directory/$jsonFileName: not in folder.")
            null
        } else {
            assets.open("$directory/$jsonFileName").use { inputStream ->
                val buffer = ByteArray(inputStream.available())
                // The buffer is sized by available() and filled by one read; an empty file leads
                // to null.
                if (inputStream.read(buffer) > 0) {
                    val fileString = String(buffer, Charset.forName("UTF-8"))
                    // Type::class.java erases type arguments, so a generic type such as List<Foo>
                    // loses its element type.
                    Gson().fromJson(fileString, Type::class.java)
                } else {
                    Timber.i(
                        """
    Could not load json assets $directory/$jsonFileName: couldn't read.
                        """.trimIndent()
                    )
                    null
                }
            }
        }
    } catch (t: Throwable) {
        // Any failure, including a JSON parse error, is logged as a warning and becomes null.
        Timber.w(t)
        null
    }
