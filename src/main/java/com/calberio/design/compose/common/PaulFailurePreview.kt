/*
 * Shows AnimationMessageView in a design-time preview using the anim_failure raw resource and a
 * null title.
 */
package com.calberio.design.compose.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.R

@Composable
@Preview
private fun PaulFailurePreview() {
    AnimationMessageView(animation = R.raw.anim_failure, title = null)
}
