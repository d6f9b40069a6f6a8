/*
 * Top-level file extensions, exposed to Java under FileUtilsKt: extension lookup from a Uri
 * string, removal of a file's media-store entry, and formatting an Int size as a localized string.
 */
@file:JvmName("FileUtilsKt")

package com.calberio.core.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.calberio.core.R
import java.io.File
import kotlin.ranges.IntRange

fun String.getFileExtension(): String? {
    // The string is parsed as a Uri and only its path is passed on, so query and fragment never
    // reach the lookup.
    return MimeTypeMap.getFileExtensionFromUrl(Uri.parse(this).path)
}

/**
 * Remove file from the Media of the device
 *
 * @param context used to access the content resolver
 * @return true if the file was successfully deleted
 */
fun File.delete(context: Context): Boolean {
    var where: String? = MediaStore.MediaColumns.DATA + "=?"
    var selectionArgs = arrayOf(absolutePath)
    val contentResolver = context.contentResolver
    // From Q the image collection is queried by display name with the file name as argument; earlier
    // versions match the absolute path in the files collection.
    val filesUri = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.also {
                where = MediaStore.MediaColumns.DISPLAY_NAME + "=?"
                selectionArgs = arrayOf(name)
            }
        }
        else -> {
            MediaStore.Files.getContentUri("external")
        }
    }

    contentResolver.delete(
        filesUri,
        where,
        selectionArgs
    )

    // Success is judged by whether the file is gone afterwards, not by the number of rows the
    // resolver reports deleted.
    return if (this.exists()) {
        false
    } else {
        true
    }
}

fun Int?.fileSize(context: Context): String = when {
    this == null -> context.getString(R.string.empty)
    // Values from 0 to 999 use the kilobyte string; larger ones are divided by 1000, so 1500 shows
    // as "1.5" with the megabyte string, and null gives the empty string.
    IntRange(0, 999).contains(this) -> context.getString(R.string.size_kilobytes, toString())
    else -> context.getString(R.string.size_megabytes, (this / 1e3).toString())
}
