/*
 * Renders an email field, a password field and a login button, and keeps both field values in
 * local Compose state that starts from the email argument. The validity of each field is
 * recomputed on every recomposition. That validity sets the error styling of its field and decides
 * whether the button is enabled. The enabled button passes the current email and password to
 * onLogin.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.util.primaryAction
import com.`is`.android.sharedextensions.isAValidEmail
import com.`is`.android.sharedextensions.isNotEmpty

@Composable
fun LoyaltyExternalLogin(email: String, onLogin: (String, String) -> Unit, modifier: Modifier = Modifier) {
	// remember has no key, so a later change to the email argument does not replace what the user
	// has typed.
	var emailState by remember { mutableStateOf(email) }
	var passwordState by remember { mutableStateOf("") }

	val isEmailValid = emailState.isAValidEmail()
	val isPasswordValid = passwordState.isNotEmpty()

	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		TextField(
			value = emailState,
			onValueChange = { emailState = it },
			isError = isEmailValid.not(),
			label = {
				Text("Email")
			}
		)
		TextField(
			value = passwordState,
			onValueChange = { passwordState = it },
			isError = isPasswordValid.not(),
			label = {
				Text("Password")
			}
		)
		Button(
			onClick = { onLogin.invoke(emailState, passwordState) },
			modifier = Modifier.primaryAction(),
			enabled = isEmailValid && isPasswordValid
		) { Text("LOGIN") }
	}
}

@Composable
@Preview
fun LoyaltyExternalLoginPreview() {
	InstantTheme {
		LoyaltyExternalLogin(
			email = "test@email.com",
			onLogin = { _, _ -> }
		)
	}
}
