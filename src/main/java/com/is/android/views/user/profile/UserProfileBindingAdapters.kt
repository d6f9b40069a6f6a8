/*
 * Data-binding adapters that turn a document's KYC status into a TextView's title and colour, or
 * into its description text. A null status or ANY hides the view, and the other three statuses
 * show it with a matching string. Visibility is set on every call, so the view never keeps a
 * visibility left over from an earlier status.
 */
package com.`is`.android.views.user.profile

import android.widget.TextView
import androidx.core.view.isVisible
import androidx.databinding.BindingAdapter
import com.calberio.core.R
import com.`is`.android.data.user.model.StatusKyc
import com.`is`.android.sharedextensions.getCompatColor
import com.calberio.design.R as DesignR

@Deprecated("")
object UserProfileBindingAdapters {
	/**
	 * Bound through the documentStatusTitle XML attribute; for example, REFUSED shows the refused
	 * title in is_red.
	 */
	@BindingAdapter("documentStatusTitle")
	@JvmStatic
	fun setDocumentStatusTitle(view: TextView, statusKyc: StatusKyc?) {
		if (statusKyc == null) {
			view.isVisible = false
			return
		}

		// Assigned exactly once in every branch that falls through, so the when must stay
		// exhaustive for these vals to compile.
		val title: Int
		val color: Int

		when (statusKyc) {
			StatusKyc.IN_VALIDATION -> {
				title = R.string.user_profile_add_document_status_in_progress_title
				color = DesignR.color.is_blue
			}
			StatusKyc.VALIDATED -> {
				title = R.string.user_profile_add_document_status_accepted_title
				color = DesignR.color.trip_accepted_color
			}
			StatusKyc.REFUSED -> {
				title = R.string.user_profile_add_document_status_refused_title
				color = DesignR.color.is_red
			}
			StatusKyc.ANY -> {
				view.isVisible = false
				return
			}
		}

		view.run {
			isVisible = true
			setText(title)
			// Resolves the colour resource to a colour int through the view's context before
			// applying it.
			setTextColor(view.context.getCompatColor(color))
		}
	}

	@BindingAdapter("documentStatusDescription")
	@JvmStatic
	fun setDocumentStatusDescription(view: TextView, statusKyc: StatusKyc?) {
		if (statusKyc == null) {
			view.isVisible = false
			return
		}

		val description: Int

		when (statusKyc) {
			StatusKyc.IN_VALIDATION -> {
				description = R.string.user_profile_add_document_status_in_progress_description
			}
			StatusKyc.VALIDATED -> {
				description = R.string.user_profile_add_document_status_accepted_description
			}
			StatusKyc.REFUSED -> {
				description = R.string.user_profile_add_document_status_refused_description
			}
			StatusKyc.ANY -> {
				view.isVisible = false
				return
			}
		}

		view.run {
			isVisible = true
			setText(description)
		}
	}
}
