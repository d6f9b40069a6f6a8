/*
 * Draws one ticketing profile as a tappable card with a radio button, the profile's name, its
 * support number and, when allowed, an edit button. A null profile turns the card into a loading
 * skeleton: fading placeholders cover each element and every click does nothing. Whether the radio
 * is selected comes only from the profile's checked flag, so the caller keeps the selection state
 * and updates it through onClick.
 */
package com.calberio.android.eticketing.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.fade
import com.google.accompanist.placeholder.material.placeholder
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem

@Composable
fun ProfileCard(
	profile: TicketingProfileChooseItem? = null,
	modifier: Modifier = Modifier,
	editAvailable: Boolean = false,
	onClick: (TicketingProfileChooseItem) -> Unit = {},
	onEdit: (TicketingProfileChooseItem) -> Unit = {},
) {

	// Tapping the card and tapping the radio both pass the profile to onClick; with a null profile
	// both taps are ignored.
	Card(
		modifier = modifier.padding(horizontal = 8.dp, vertical = 4.dp),
		onClick = { profile?.let(onClick) }
	) {
		Row(
			modifier = Modifier.padding(top = 16.dp, end = 16.dp, bottom = 16.dp, start = 8.dp),
			verticalAlignment = Alignment.CenterVertically,
			horizontalArrangement = Arrangement.spacedBy(8.dp)
		) {
			// A null profile counts as not selected; the placeholder hides the radio while the
			// profile loads.
			RadioButton(
				selected = profile?.checked ?: false,
				onClick = { profile?.let(onClick) },
				modifier = Modifier
					.placeholder(visible = profile == null, highlight = PlaceholderHighlight.fade())
					.defaultMinSize(minHeight = 24.dp)
			)
			Column(
				modifier = Modifier.weight(1f),
				verticalArrangement = Arrangement.spacedBy(4.dp),
				horizontalAlignment = Alignment.Start
			) {
				// The empty text plus the minimum height keeps the placeholder a block of fixed
				// height instead of collapsing to zero.
				Text(
					text = profile?.fullName ?: "",
					modifier = Modifier
						.placeholder(visible = profile == null, highlight = PlaceholderHighlight.fade())
						.defaultMinSize(minHeight = 24.dp)
						.fillMaxWidth(),
					style = MaterialTheme.typography.body1,
					fontWeight = FontWeight.Bold
				)
				// The resource string is only looked up when a profile is present, with its
				// supportId formatted into it.
				Text(
					text = profile?.let { stringResource(id = R.string.mticket_profile_number, it.supportId) } ?: "",
					modifier = Modifier
						.placeholder(visible = profile == null, highlight = PlaceholderHighlight.fade())
						.defaultMinSize(minHeight = 12.dp)
						.fillMaxWidth(),
					style = MaterialTheme.typography.body2
				)
			}

			// An empty array here hides the edit button even for editable profiles.
			val editFields = stringArrayResource(id = R.array.mticket_profile_edit_fields)

			// A null profile fails the == true test, so inside the branch profile is known to be
			// non-null and can be passed to onEdit.
			if (editAvailable && profile?.isEditable == true && editFields.isNotEmpty()) {
				Button(
					modifier = Modifier.size(40.dp),
					onClick = { profile.let(onEdit) },
					contentPadding = PaddingValues(8.dp),
					content = {
						Icon(
							painter = painterResource(R.drawable.ic_profile_edit_24),
							contentDescription = stringResource(id = R.string.mticket_profile_edit_button_content_description),
							modifier = Modifier.size(24.dp)
						)
					}
				)
			}
		}
	}
}
