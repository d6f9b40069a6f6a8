package com.calberio.sdk

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.calberio.sdk.tools.files.FileShowHelper
import java.io.File
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A downloaded invoice is handed to the viewer app through the app's file provider. */
@RunWith(RobolectricTestRunner::class)
class FileShowHelperTest {

    @After
    fun tearDown() = stopKoin()

    // FileProvider keeps each authority's folders in a static cache: one filled by an earlier test
    // points at that test's (now gone) data folder.
    @Before
    fun forgetCachedFileProviderRoots() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    @Test
    fun aDownloadedFileOpensInTheViewerForItsType() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val file = File(app.cacheDir, "invoice-42.pdf").apply { writeText("%PDF-1.4") }

        FileShowHelper.showTimeSheet(app, file, "application/pdf")

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/pdf", intent.type)
        assertEquals("content://com.is.android.fileprovider/cache/invoice-42.pdf", intent.data.toString())
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
