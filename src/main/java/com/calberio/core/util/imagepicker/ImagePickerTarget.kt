/*
 * Turns a drawable loaded by Coil into a bitmap, re-encodes it as PNG on the disk executor and
 * hands the result to an ImageOperationCallback on the main thread. The result form is picked by
 * reflection over the type arguments of the interfaces that the callback's class implements.
 * Bitmap or String go through resizeBitmap, and Uri goes through resizeUri, which overwrites the
 * file at imageUri. onSuccess starts this flow and onError reports a fixed failure.
 */
package com.calberio.core.util.imagepicker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64

import coil.target.Target

import com.calberio.log.Timber
import com.calberio.sdk.tools.AppExecutors
import com.`is`.android.sharedextensions.toBitmap

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
internal class ImagePickerTarget<out T>(
    private val callback: ImageOperationCallback<T>,
    private val quality: Int,
    private val imageUri : Uri?
) : Target {
    val executors = AppExecutors.getInstance()

    override fun onStart(placeholder: Drawable?) {
        super.onStart(placeholder)
    }

    /**
     * For String the PNG bytes become Base64 text with no line breaks; for any other type they are
     * decoded back into a new Bitmap.
     */
    private fun resizeBitmap(resizedBmp: Bitmap, genericType: Type) {
        executors.diskIO().execute {
            try {
                val baOutputStream = ByteArrayOutputStream()
                resizedBmp.compress(Bitmap.CompressFormat.PNG, quality, baOutputStream)
                when (genericType) {
                    String::class.java -> {
                        val stringBitmap =
                            Base64.encodeToString(baOutputStream.toByteArray(), Base64.NO_WRAP)
                        executors.mainThread().execute { this.callback.onSuccess(stringBitmap as T) }
                    }
                    else -> {
                        val bitmap = BitmapFactory.decodeStream(
                            ByteArrayInputStream(baOutputStream.toByteArray())
                        )
                        executors.mainThread().execute { this.callback.onSuccess(bitmap as T) }
                    }
                }
                // The stream can close after the result is posted because toByteArray already
                // copied the bytes the callback receives.
                baOutputStream.flush()
                baOutputStream.close()
            } catch (e: IOException) {
                Timber.e(e)
                // Unlike onSuccess, onFailure is invoked here on the disk thread.
                this.callback.onFailure(e)
            }
        }
    }

    private fun resizeUri(resizedBmp: Bitmap) {
        executors.diskIO().execute {
            // Requires a non-null imageUri that has a path; performCompression only checks
            // imageUri for null.
            val file = File(imageUri!!.path!!)
            try {
                val fos = FileOutputStream(file)
                try {
                    resizedBmp.compress(Bitmap.CompressFormat.PNG, quality, fos)
                    fos.flush()
                } finally {
                    fos.close()
                }
                executors.mainThread().execute { this.callback.onSuccess(imageUri as T) }
            } catch (e: IOException) {
                Timber.e(e)
                this.callback.onFailure(e)
            }
        }
    }

    // Picks the output form from the type argument the callback was declared with
    private fun performCompression(
        resizedBmp: Bitmap,
        ifBitmap: (Bitmap, Type) -> Unit = { _, _ -> },
        ifUri: (Bitmap) -> Unit
    ) {
        // Example: a callback class declared as ImageOperationCallback<String> yields one
        // ParameterizedType whose argument is String, so ifBitmap runs once with String. A
        // callback whose class carries no generic interface matches nothing and receives no
        // result.
        this.callback?.javaClass?.genericInterfaces?.forEach { super1 ->
            if (super1 is ParameterizedType) {
                super1.actualTypeArguments.forEach {
                    when (it) {
                        Bitmap::class.java, String::class.java -> ifBitmap(resizedBmp, it)
                        // A Uri argument with no imageUri is skipped without calling onFailure.
                        Uri::class.java -> if (imageUri != null) ifUri(resizedBmp)
                    }
                }
            }
        }
    }

    override fun onSuccess(result: Drawable) {
        super.onSuccess(result)
        result.toBitmap().let { resizedBmp ->
            performCompression(resizedBmp, ::resizeBitmap, ::resizeUri)
        }
    }

    override fun onError(error: Drawable?) {
        super.onError(error)
        this.callback?.onFailure(Exception("Could not load drawable"))
    }
}
