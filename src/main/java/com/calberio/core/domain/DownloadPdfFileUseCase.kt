/*
 * Downloads a PDF document (a line plan, a timetable) from its address into a local file, so the
 * PDF viewer can render it page by page. The body is written to a temporary sibling first and
 * moved over the destination only once complete, so a failed or cut download never leaves a
 * truncated document behind. An answer other than HTTP 2xx, or an empty body, is an error.
 */
package com.calberio.core.domain

import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class DownloadPdfFileUseCase {

    /**
     * Downloads [url] into [destination] and returns the written file.
     *
     * @param url address of the PDF document.
     * @param destination file receiving the document; its parent folders are created if needed.
     */
    suspend operator fun invoke(url: String, destination: File): Result<File> = withContext(Dispatchers.IO) {
        val partial = File(destination.parentFile, destination.name + ".part")
        try {
            destination.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                val code = connection.responseCode
                if (code !in 200..299) {
                    return@withContext Result.Error(IOException("PDF download failed: HTTP $code"), code = code)
                }
                val written = connection.inputStream.use { input ->
                    partial.outputStream().use { output -> input.copyTo(output) }
                }
                if (written == 0L) {
                    partial.delete()
                    return@withContext Result.Error(IOException("PDF download returned an empty body"), code = code)
                }
            } finally {
                connection.disconnect()
            }
            if (destination.exists()) destination.delete()
            if (!partial.renameTo(destination)) {
                partial.copyTo(destination, overwrite = true)
                partial.delete()
            }
            Result.Success(destination)
        } catch (e: Exception) {
            Timber.w(e)
            partial.delete()
            Result.error(e)
        }
    }

    private companion object {
        const val TIMEOUT_MS = 30_000
    }
}
