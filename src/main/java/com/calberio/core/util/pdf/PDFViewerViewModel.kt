/*
 * The view model of the PDF viewer (a line plan, a timetable): built by the schedules' Koin module
 * with the screen's saved state, the PDF download use case and the dispatchers. No screen of the
 * program opens the viewer, so it holds them and nothing more.
 */
package com.calberio.core.util.pdf

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.calberio.core.domain.DownloadPdfFileUseCase
import com.calberio.sdk.result.CoroutinesDispatcherProvider

class PDFViewerViewModel(
    private val handle: SavedStateHandle,
    private val downloadPdfFileUseCase: DownloadPdfFileUseCase,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider
) : ViewModel()
