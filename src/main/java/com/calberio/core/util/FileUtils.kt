/*
 * Helpers for picking, naming, validating and copying user documents and images identified by
 * content or file Uris. A picker Intent limited to DOCUMENTS_MIMES_TYPES starts the flow. The
 * returned Uri is then named by getFileName, checked with isValid and getSize, and copied either
 * into the app's private files directory or into the shared image collection. getFileName is
 * shared by both copy paths and decides the target name. Stream copies read into a buffer at least
 * DEFAULT_BUFFER_SIZE bytes long and loop until read returns -1.
 */
package com.calberio.core.util

import android.content.Context
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException

object FileUtils {
    val DOCUMENTS_MIMES_TYPES: Array<String> = arrayOf(
        "image/*",
        "application/pdf",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/msword",
    )

    /**
     * The result keeps the dot: "report.pdf" gives ".pdf". A name without a dot gives "", and null
     * gives null.
     */
    private fun getExtension(uri: String?): String? {
        if (uri == null) {
            return null
        }

        val dot = uri.lastIndexOf(".")
        return if (dot >= 0) {
            uri.substring(dot)
        } else {
            ""
        }
    }

    fun getMimeType(file: File): String {
        val extension = getExtension(file.name)
        val mimeType =
            if (extension.isNullOrEmpty()) {
                "application/octet-stream"
            } else {
                // The leading dot is dropped before lookup, so ".pdf" is looked up as "pdf";
                // unknown extensions yield null and fall back below.
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1))
            }
        return mimeType ?: "application/octet-stream"
    }

    fun createGetContentIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // With four entries the base type is the wildcard, and EXTRA_MIME_TYPES then narrows what
        // the picker offers.
        intent.type = if (DOCUMENTS_MIMES_TYPES.size == 1) DOCUMENTS_MIMES_TYPES[0] else "*/*"
        if (DOCUMENTS_MIMES_TYPES.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, DOCUMENTS_MIMES_TYPES)
        }
        return intent
    }

    fun createTemp(fileName: String, context: Context, text: String): File? {
        return try {
            // The file is written into filesDir, replacing any existing file of that name; an
            // IOException returns null instead of throwing.
            val file = File(context.filesDir, fileName)
            val writer = FileWriter(file)
            writer.use {
                writer.write(text)
                writer.flush()
            }
            file
        } catch (e: IOException) {
            null
        }
    }

    fun getFileName(context: Context, uri: Uri): String {
        val result =
            if (uri.scheme == "content") {
                // For content Uris the provider's display name is queried from the first row; the
                // cursor is closed by use.
                val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        return@use it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    }
                    null
                }
            } else null
        // Otherwise the text after the last slash is taken, so "/docs/a/plan.pdf" gives
        // "plan.pdf"; a path with no slash, or no path, ends in "unknown".
        return result ?: uri.path?.lastIndexOf('/')?.takeIf { it != -1 }?.let { uri.path?.substring(it + 1) }
        ?: "unknown"
    }

    fun isValid(originalName: String?): Boolean {
        if (originalName.isNullOrEmpty()) {
            return false
        }
        val name = originalName.lowercase()
        // Only the suffix is matched after lowercasing, so "Scan.JPG" passes and no dot is
        // required before the suffix.
        return name.endsWith("pdf") ||
            name.endsWith("doc") ||
            name.endsWith("docx") ||
            name.endsWith("png") ||
            name.endsWith("jpeg") ||
            name.endsWith("jpg")
    }

    fun getSize(context: Context, uri: Uri): Int {
        return try {
            // Whatever available() reports is integer-divided by 1,048,576, so 3,500,000 gives 3;
            // a null stream or any exception gives 0.
            context.contentResolver?.openInputStream(uri)?.use { it.available() }?.div((1024 * 1024)) ?: 0
        } catch (e: Exception) {
            0
        }
    }

    @Throws(IOException::class)
    fun saveFileIntoExternalStorageByUri(
        context: Context,
        uri: Uri,
    ): File {
        // The !! makes a null stream from the resolver throw a NullPointerException here.
        val message = context.contentResolver.openInputStream(uri)!!
        val length = message.available()
        val fileName = getFileName(context, uri)
        val baseDir = context.filesDir
        val file = File(baseDir, fileName)
        // Comparing canonical paths rejects names that resolve outside filesDir, such as "../x",
        // before any byte is written.
        if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
            message.close()
            throw IOException("Invalid file name: $fileName")
        }
        val bis = BufferedInputStream(message)
        try {
            // Append is false, so an existing file of the same name is overwritten.
            val bos = BufferedOutputStream(FileOutputStream(file, false))
            try {
                val buf = ByteArray(maxOf(length, DEFAULT_BUFFER_SIZE))
                var read = bis.read(buf)
                while (read != -1) {
                    bos.write(buf, 0, read)
                    read = bis.read(buf)
                }
                bos.flush()
            } finally {
                bos.close()
            }
        } catch (e: Exception) {
            file.delete()
            throw e
        } finally {
            bis.close()
        }
        return file
    }

    @Throws(IOException::class)
    fun saveImageToExternalStorageByUri(context: Context, uri: Uri): Uri {
        val fileName = getFileName(context, uri)

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/*")
        }

        return contentValues.let {
            // If the media store insert fails, the source Uri is returned unchanged and nothing is
            // copied.
            val savedFile = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it) ?: return@let uri
            context.contentResolver.openInputStream(uri)?.let { inputStream ->
                val length = inputStream.available()
                val bis = BufferedInputStream(inputStream)
                try {
                    val bos = context.contentResolver.openOutputStream(savedFile, "w")
                    try {
                        val buf = ByteArray(maxOf(length, DEFAULT_BUFFER_SIZE))
                        var read = bis.read(buf)
                        while (read != -1) {
                            bos?.write(buf, 0, read)
                            read = bis.read(buf)
                        }
                        bos?.flush()
                    } finally {
                        bos?.close()
                    }
                } catch (e: Exception) {
                    context.contentResolver.delete(savedFile, null, null)
                    throw e
                } finally {
                    bis.close()
                }
                savedFile
            } ?: uri
        }
    }
}
