package com.calberio.menu.menu.licences

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.calberio.design.compose.ui.PreviewInstantTheme

/**
 *
 * This composable displays a licence
 *
 * @param license the licence to display
 * @param modifier a modifier for the main card
 * @param onLinkClick: Event sent when the user opens a link
 *
 */
@Composable
fun LicenseCard(
    license: LicenseItem,
    modifier: Modifier = Modifier,
    onLinkClick: (Uri) -> Unit = {},
) {
    // mergeDescendants groups the card's texts into one accessibility node. spacedBy puts 8dp only
    // between the children actually emitted, so a missing optional row leaves no extra gap.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = license.title,
            modifier = Modifier.padding(8.dp),
            style = MaterialTheme.typography.h3

        )
        Text(
            text = license.copyright,
            modifier = Modifier.padding(horizontal = 8.dp),
            style = MaterialTheme.typography.subtitle1
        )
        // padding comes before clickable in the modifier chain, so the 8dp side margins lie
        // outside the touch area, while fillMaxWidth lets the rest of the row's width respond to
        // taps.
        Text(
            text = license.link.toString(),
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
                .clickable(role = Role.Button) { onLinkClick(license.link) },
            color = MaterialTheme.colors.primary,
            textDecoration = TextDecoration.Underline,
            style = MaterialTheme.typography.body1
        )
        Text(
            text = license.licenseHead,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.body2
        )

        // A null licenseLink omits this row entirely; the captured non-null Uri is what a tap
        // forwards.
        license.licenseLink?.let {
            Text(
                text = it.toString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clickable(role = Role.Button) { onLinkClick(it) },
                color = MaterialTheme.colors.primary,
                textDecoration = TextDecoration.Underline,
                style = MaterialTheme.typography.body2
            )
        }

        // Only the footer adds bottom padding, so without a footer the divider follows the
        // previous row after just the 8dp spacing.
        license.licenseFoot?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                style = MaterialTheme.typography.body2
            )
        }

        Divider()
    }
}

/**
 * Every optional field is set, so the preview shows all rows, including both links and the footer.
 */
@Preview
@Composable
private fun LicenseCardPreview() {
    PreviewInstantTheme {
        Surface {
            LicenseCard(
                license = LicenseItem(
                    title = "Material icons set",
                    copyright = "Copyright 2014 Google Inc. All rights reserved.",
                    link = "https://example.com".toUri(),
                    licenseHead = "Apache License 2.0",
                    licenseLink = "https://example.com".toUri(),
                    licenseFoot = "Licensed under the Apache License, Version 2.0 (the \"License\"); you may not use this file except in compliance with the License. You may obtain a copy of the License at http://www.apache.org/licenses/LICENSE-2.0 Unless required by applicable law or agreed to in writing, software distributed under the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. See the License for the specific language governing permissions and limitations under the License.",
                ),
            )
        }
    }
}
