/*
 * Coil fetchers that turn a PDF into the image of one of its pages, so PDF documents (network
 * maps, tickets, invoices) load through the app's image loader like pictures. A PDF given as a
 * content or file Uri, as bytes or as a File is opened with Android's PdfRenderer and its page is
 * drawn on white at the requested size (or the page's own size at 2x). The page is the "page"
 * query parameter of a Uri (1-based, first page by default), the first page otherwise. Data that
 * is not a PDF is left to Coil's other fetchers.
 */
package com.calberio.coilpdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.core.graphics.drawable.toDrawable
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import coil.size.Dimension
import java.io.File

/**
 * Draws page [pageIndex] (0-based, clamped to the document) of the PDF behind [descriptor].
 */
internal fun renderPdfPage(context: Context, descriptor: ParcelFileDescriptor, pageIndex: Int, options: Options): FetchResult =
    (try { PdfRenderer(descriptor) } catch (e: Throwable) { descriptor.close(); throw e }).use { renderer ->
        renderer.openPage(pageIndex.coerceIn(0, renderer.pageCount - 1)).use { page ->
            val width = (options.size.width as? Dimension.Pixels)?.px ?: (page.width * 2)
            val height = (options.size.height as? Dimension.Pixels)?.px ?: (width * page.height / page.width)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            DrawableResult(bitmap.toDrawable(context.resources), isSampled = false, dataSource = DataSource.DISK)
        }
    }

private fun isPdf(bytes: ByteArray): Boolean =
    bytes.size >= 4 && bytes[0] == '%'.code.toByte() && bytes[1] == 'P'.code.toByte() &&
        bytes[2] == 'D'.code.toByte() && bytes[3] == 'F'.code.toByte()

class PdfPageUriFetcher(private val context: Context) : Fetcher.Factory<Uri> {

    override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
        val isPdf = data.lastPathSegment?.endsWith(".pdf", ignoreCase = true) == true ||
            (data.scheme == "content" && context.contentResolver.getType(data) == "application/pdf")
        if (!isPdf || (data.scheme != "content" && data.scheme != "file")) return null
        val page = (data.getQueryParameter("page")?.toIntOrNull() ?: 1) - 1
        return Fetcher {
            val descriptor = context.contentResolver.openFileDescriptor(data, "r")
                ?: error("Cannot open $data")
            renderPdfPage(context, descriptor, page, options)
        }
    }
}

class PdfPageByteArrayFetcher(private val context: Context) : Fetcher.Factory<ByteArray> {

    override fun create(data: ByteArray, options: Options, imageLoader: ImageLoader): Fetcher? {
        if (!isPdf(data)) return null
        return Fetcher {
            val file = File.createTempFile("pdf-page", ".pdf", context.cacheDir)
            try {
                file.writeBytes(data)
                renderPdfPage(context, ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, options)
            } finally {
                file.delete()
            }
        }
    }
}

class PdfPageFileFetcher(private val context: Context) : Fetcher.Factory<File> {

    override fun create(data: File, options: Options, imageLoader: ImageLoader): Fetcher? {
        if (!data.name.endsWith(".pdf", ignoreCase = true)) return null
        return Fetcher {
            renderPdfPage(context, ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_ONLY), 0, options)
        }
    }
}
