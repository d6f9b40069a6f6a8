/*
 * Shrinks images to fit a byte limit, either by rewriting a file in place or by producing a scaled
 * bitmap. The file path works in tiers: it reads only the bounds, stops if the pixel count is
 * under the limit, re-encodes as JPEG when 15% of that count would fit, and otherwise decodes with
 * a sample size taken from the file length. compressFile copies a Uri's content to external
 * storage, runs that path on the copy and wraps the new Uri in a Result.
 */
package com.calberio.core.util.coil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Trace

import androidx.core.net.toFile
import androidx.core.net.toUri

import com.calberio.core.util.FileUtils
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlin.math.max
import kotlin.math.sqrt

/**
 * Image is resized only if it is bigger than [maxSizeInBytes], otherwise described, or if it doesn't have
 * a definite width and height.
 */
fun File.resizeBitmapStreamWriteTo(
    maxSizeInBytes: Long,
    compressionStrength: Int? = null,
) {
    // Every return below closes this trace section first, so each new exit path needs its own
    // endSection call.
    Trace.beginSection("InputStream.resizeBitmapStreamWriteTo")
    val optionsTemp = BitmapFactory.Options()
    optionsTemp.inJustDecodeBounds = true

    // Decoding only the bounds never returns a bitmap; the bounds are read from the options
    BitmapFactory.decodeFile(this.path, optionsTemp)
    // BitmapFactory reports -1 when the bounds cannot be read, and such files skip both checks and
    // go straight to the sampled decode below.
    if (optionsTemp.outWidth != -1
        && optionsTemp.outHeight != -1
    ) {
        // The file may already be under the limits
        if (optionsTemp.outWidth * optionsTemp.outHeight < maxSizeInBytes) {
            Timber.d("LargeBitmapResizer: skipping resize, file already under limits (${optionsTemp.outWidth * optionsTemp.outHeight})")
            Trace.endSection()
            return
        }
        // A simple compression to jpeg should take no more than 15% of the bitmap size
        else if ((
                optionsTemp.outWidth * optionsTemp.outHeight
                    * 0.15
                ) < maxSizeInBytes
        ) {
            Timber.d("LargeBitmapResizer: jpeg compressed size might fit. Compressing.")
            // The image is fully decoded before the stream below opens, because append false
            // truncates this same file. A failed decode throws a NullPointerException here, which
            // compressFile catches.
            val bitmap = BitmapFactory.decodeFile(this.path)!!

            FileOutputStream(this, false).use { targetStream ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    compressionStrength ?: 95,
                    targetStream,
                )
            }
            Trace.endSection()
            return
        }
    }

    // The length is read from this stream before the file is overwritten later in the block.
    FileInputStream(this).use { inputStream ->
        val reallyReallyOriginalBounds = inputStream.channel.size()
        Timber.d("LargeBitmapResizer: File size before: $reallyReallyOriginalBounds")

        val desiredScale = maxSizeInBytes.toFloat() / reallyReallyOriginalBounds
        Timber.i("File is $reallyReallyOriginalBounds bytes, max is $maxSizeInBytes, scale factor is $desiredScale")
        // Sampling shrinks both sides, so the sample size is the inverse square root of the byte
        // ratio. A 4,000,000 byte file with a 1,000,000 limit gives 0.25, a root of 0.5 and a
        // sample size of 2. A ratio above one gives 0, which BitmapFactory treats as 1.
        optionsTemp.inSampleSize = ((1f / (sqrt(desiredScale.toDouble())))).toInt()

        // This must be reset, because the options still carry the bounds-only flag and would
        // otherwise return no bitmap.
        optionsTemp.inJustDecodeBounds = false

        Timber.d("LargeBitmapResizer: file is too big no matter what. Resizing with sample size ${optionsTemp.inSampleSize}")

        val bitmap = BitmapFactory.decodeFile(this.path, optionsTemp)

        // When decoding fails, the file is left unchanged and control falls through to the final
        // endSection.
        if (bitmap != null) {
            val success = FileOutputStream(this, false).use { targetStream ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    compressionStrength ?: 95,
                    targetStream,
                )
            }
            Timber.d("Compression status: $success")
            Timber.d("LargeBitmapResizer: File size after: ${inputStream.channel.size()}")

            Trace.endSection()
            return
        }
    }

    Trace.endSection()
}

/**
 * Compress this bitmap to be under [maxSizeInBytes].
 */
fun Bitmap.resizeToBeUnderIntoStream(
    maxSizeInBytes: Long,
    compressionStrength: Int? = null,
    outputStream: ByteArrayOutputStream,
): ByteArrayOutputStream {
    // This is the pixel buffer's byte count (row stride times rows), not an encoded length.
    val size = this.rowBytes * this.height

    if (size < maxSizeInBytes) {
        // Under the limit, quality is always 100 and compressionStrength is ignored.
        this.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        return outputStream
    }

    val factor = sqrt(maxSizeInBytes.toFloat() / size)
    val outWidth = (this.width * factor).toInt()
    val outHeight = (this.height * factor).toInt()
    val resized = Bitmap.createScaledBitmap(this, outWidth, outHeight, true)

    if (compressionStrength != null) {
        resized.compress(Bitmap.CompressFormat.JPEG, compressionStrength, outputStream)
    } else {
        resized.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
    }

    return outputStream
}

/**
 * Compress this bitmap to be under [maxSizeInBytes].
 *
 * @param outWidth the desired output width. If it produces a bitmap that exceeds [maxSizeInBytes], it will be scaled down to accomodate.
 *
 * @param outHeight the same as [outWidth], but for the height.
 */
fun Bitmap.resizeToBeUnder(
    maxSizeInBytes: Long,
    outWidth: Int,
    outHeight: Int,
): Bitmap {
    val size = this.rowBytes * this.height

    // Under the limit, the same instance is returned, so callers cannot assume they get a new
    // bitmap.
    if (size < maxSizeInBytes) {
        return this
    }

    // The requested dimensions are costed at four bytes per pixel.
    val totalAllocationAfterAllocatingDesiredSize = outWidth * outHeight * 4

    Timber.d("With required output size, we would have a ${totalAllocationAfterAllocatingDesiredSize} bytes file when max is $maxSizeInBytes.")

    // Scale down even more if we need it.
    val outputDimensions = if (
        totalAllocationAfterAllocatingDesiredSize > maxSizeInBytes
    ) {
        val originalWidth = this.width
        val originalHeight = this.height

        // This equals the smaller of 1 and max over size, and it is taken from the source bitmap,
        // not from the requested dimensions. An 8,000,000 byte bitmap with a 2,000,000 limit gives
        // 0.25, a root of 0.5, halving each side.
        val factor = 1.0 - max(0.0, 1 - maxSizeInBytes.toDouble() / size)
        val scaleFactor = sqrt(factor)

        Timber.d("${100 * scaleFactor}% of original size")

        val w = (originalWidth * scaleFactor).toInt()
        val h = (originalHeight * scaleFactor).toInt()

        // Currently, just resize using square root of the factor obtained from max size / original bitmap size
        w to h
    } else {
        // When the requested dimensions fit, they are used as given, even if larger than the
        // source.
        outWidth to outHeight
    }

    val resized = Bitmap.createScaledBitmap(this, outputDimensions.first, outputDimensions.second, true)
    Timber.d("Resizing large bitmap into a more manageable size.")
    Timber.d("Maximum size is $maxSizeInBytes bytes, image is $size bytes")
    Timber.d("From ${this.width}x${this.height} to ${outputDimensions.first}x${outputDimensions.second}")
    Timber.d("$size bytes -> ${resized.rowBytes * resized.height} bytes")
    return resized
}

/**
 * Copies the file represented by this Uri into external storage, compresses the copy and returns
 * it represented by a Uri.
 */
fun Uri.compressFile(
    context: Context,
    maxSizeInBytes: Long,
    compressionStrength: Int?,
    deleteOriginal: Boolean,
): Result<Uri> =
        runCatching {
            val file =
                this.let {
                    FileUtils.saveFileIntoExternalStorageByUri(
                        context,
                        it,
                    )
                }
            file.resizeBitmapStreamWriteTo(maxSizeInBytes, compressionStrength)
            // Deletion runs only after the copy has been resized, so an earlier failure keeps the
            // original.
            if (deleteOriginal) {
                if (this.scheme == "file") {
                    this.toFile().delete()
                } else if (this.scheme == "content") {
                    context.contentResolver.delete(this, null, null)
                }
            }
            // An exception thrown above is logged and turned into Result.error by recoverCatching,
            // so getOrThrow normally returns that Result instead of throwing.
            Result.success(file.toUri())
        }.recoverCatching { throwable ->
            Timber.w(throwable)
            Result.error(throwable)
        }.getOrThrow()
