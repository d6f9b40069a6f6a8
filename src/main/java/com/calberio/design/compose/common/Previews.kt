/*
 * Multi-preview annotations of the common components: light and dark, day and night (with a
 * variant at the largest accessibility font scale, "TAD"), and the themed preview. They only drive
 * the IDE's preview pane and have no effect at run time.
 */
package com.calberio.design.compose.common

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Light", uiMode = Configuration.UI_MODE_NIGHT_NO, showBackground = true)
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES, showBackground = true)
annotation class LightDarkPreviews

@Preview(name = "Day", uiMode = Configuration.UI_MODE_NIGHT_NO, showBackground = true)
@Preview(name = "Night", uiMode = Configuration.UI_MODE_NIGHT_YES, showBackground = true)
annotation class DayAndNightPreview

@Preview(name = "Day large font", uiMode = Configuration.UI_MODE_NIGHT_NO, fontScale = 2f, showBackground = true)
@Preview(name = "Night large font", uiMode = Configuration.UI_MODE_NIGHT_YES, fontScale = 2f, showBackground = true)
annotation class DayAndNightTADPreview

@Preview(name = "Instant theme", showBackground = true)
annotation class InstantThemePreview
