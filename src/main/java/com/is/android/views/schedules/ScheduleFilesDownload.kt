/*
 * The download button of a line's timetable sheets: a tap opens the line's one schedule file in the
 * app's web view, or first lets the user choose among the files by their titles when the line has
 * several. Without files the button does nothing.
 */
package com.`is`.android.views.schedules

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calberio.instantbase.model.line.LineMap
import com.`is`.android.R
import com.`is`.android.tools.Tools

fun showDownloadTimetable(files: List<LineMap>?, view: View) {
    val documents = files.orEmpty().filter { !it.url.isNullOrBlank() }
    view.setOnClickListener {
        val context = it.context
        when (documents.size) {
            0 -> Unit
            1 -> Tools.openInternalViewInBrowser(context, documents.single().url, R.string.schedules_timetable_document_title)
            else -> AlertDialog.Builder(context)
                .setTitle(R.string.schedules_timetable_document_title)
                .setItems(documents.map { file -> file.title ?: file.url }.toTypedArray()) { _, which ->
                    Tools.openInternalViewInBrowser(context, documents[which].url, R.string.schedules_timetable_document_title)
                }
                .show()
        }
    }
}
