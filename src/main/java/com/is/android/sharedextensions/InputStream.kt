/*
 * Copies an entire input stream into a new temporary file and wraps the outcome in a Result.
 */
package com.`is`.android.sharedextensions

import com.calberio.core.utilities.result.Result
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

@ExperimentalStdlibApi
fun InputStream.toFile(prefix: String, suffix: String): Result<File> = with(File.createTempFile(prefix, suffix)) {
    if (exists()) {
        try {
            FileOutputStream(this).use {
                // readBytes loads the whole stream into memory and does not close it, so the
                // caller still owns the stream.
                it.write(this@toFile.readBytes())
            }
            return Result.Success(this)
        } catch (ioException: IOException) {
            return Result.Error(ioException)
        }
    }

    return Result.Error(Exception("Failed to create file"))
}
