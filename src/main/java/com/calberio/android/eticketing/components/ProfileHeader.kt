/*
 * Draws an elevated, square-cornered card holding one row: the profile name in bold on the left
 * and, only when there is something to change, a 40dp outlined button with a tinted add icon on
 * the right. Whether the button shows depends on the profile count and on two string-array
 * resources. A click is passed straight to the caller's onProfileChanged lambda. The preview
 * renders the header inside InstantTheme with sample data.
 */
package com.calberio.android.eticketing.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calberio.android.eticketing.R
import com.calberio.design.compose.ui.InstantTheme

@Composable
fun ProfileHeader(name: String, profilesCount: Int, modifier: Modifier = Modifier, onProfileChanged: () -> Unit) {
    Card(modifier = modifier, shape = RectangleShape, elevation = 8.dp) {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = name,
                style = MaterialTheme.typography.body1,
                fontWeight = FontWeight.Bold,
            )
            // The weighted spacer takes all leftover width, which pushes the button to the row's
            // end.
            Spacer(Modifier.weight(1f))

            val linkedFormFields = stringArrayResource(R.array.mticket_profile_associate_fields)
            val registerFormFields = stringArrayResource(R.array.mticket_profile_registration_fields)

            // The button is only useful when there is another profile to pick or a form to fill in
            val displayButton = remember(profilesCount, registerFormFields, linkedFormFields) {
               // With profilesCount 1 and both arrays empty this is false and no button is drawn,
               // while profilesCount 2 shows it whatever the arrays hold.
               profilesCount > 1 || registerFormFields.isNotEmpty() || linkedFormFields.isNotEmpty()
            }

            if (displayButton) {
                val border = BorderStroke(1.dp, MaterialTheme.colors.primary)
                // The zero content padding lets the 24dp icon sit centred in the 40dp button
                // instead of being squeezed by the default padding.
                OutlinedButton(
                    onClick = onProfileChanged,
                    modifier = Modifier.size(40.dp),
                    border = border,
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Icon(
                        modifier = Modifier.size(24.dp),
                        painter = painterResource(id = R.drawable.it_transport_card_add),
                        contentDescription = null,
                        tint = MaterialTheme.colors.primary
                    )
                }
            }
        }
    }
}

@Composable
fun ProfileHeaderPreview() {
    InstantTheme {
        // A count of 2 makes the preview show the button.
        ProfileHeader("Sam Sample", 2, onProfileChanged = {})
    }
}
