/*
 * The clicks of the edit-profile screen's rows, bound by its layout: the picture, the password,
 * the address and the phone, each opening its own editor.
 */
package com.calberio.authentication.ui.profile.edit

class EditHandler(
    val onClickPicture: () -> Unit,
    val onClickPassword: () -> Unit,
    val onClickAddress: () -> Unit,
    val onClickPhone: () -> Unit,
)
