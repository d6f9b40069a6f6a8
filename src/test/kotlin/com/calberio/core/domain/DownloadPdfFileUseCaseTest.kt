package com.calberio.core.domain

import com.calberio.core.utilities.result.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** PDF download: a refused answer (404 from the stub backend) is an error and leaves no file, not even a partial one. */
@RunWith(RobolectricTestRunner::class)
class DownloadPdfFileUseCaseTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aRefusedDownloadIsAnErrorAndLeavesNoDocument() = runBlocking {
        val destination = File(folder.root, "plans/line-2.pdf")

        val result = DownloadPdfFileUseCase()("http://127.0.0.1:8089/ticketing/invoices/INV-none", destination)

        assertTrue(result is Result.Error)
        assertEquals(404, (result as Result.Error).code)
        assertFalse(destination.exists())
        assertFalse(File(destination.parentFile, "line-2.pdf.part").exists())
    }
}
