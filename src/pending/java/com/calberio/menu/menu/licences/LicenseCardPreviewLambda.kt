/*
 * Renders LicenseCard with one hard-coded LicenseItem for the Kotlin project, so the card can be
 * drawn without real license data. As a @Composable () -> Unit object, it can be passed wherever
 * such a lambda is expected.
 */
package com.calberio.menu.menu.licences

import android.net.Uri
import androidx.compose.runtime.Composable

@Suppress("unused") internal object LicenseCardPreviewLambda : @Composable () -> Unit {
    @Composable override fun invoke() {
        val fakeUrl = Uri.parse("https://github.com/JetBrains/kotlin/kotlin/kotlin/kotlin/")
        val fakeLicense = Uri.parse("http://www.apache.org/licenses/LICENSE-2.0")
        // Both text fields are raw triple-quoted strings, so their line breaks reach LicenseCard
        // exactly as written, with no leading spaces.
        LicenseCard(
            license = LicenseItem(
            description = "Copyright 2010-2018 JetBrains s.r.o.",
            link = fakeUrl,
            licence = fakeLicense,
            projectName = "Kotlin",
            licenceText = """Licensed under the Apache License, Version 2.0 (the License);
you may not use this file except in compliance with the License.
You may obtain a copy of the License at""",
            licenceDesc = """Unless required by applicable law or agreed to in writing, software
distributed under the License is distributed on an AS IS BASIS,
WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.
See the License for the specific language governing permissions and
limitations under the License."""
                )
            )
    }
}
