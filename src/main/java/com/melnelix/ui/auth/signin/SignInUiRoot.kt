/*
 * Draws the sign-in form and hands each user action to SignInViewModel, whose uiState drives the
 * spinner and the message line. The typed user name and password live in saveable Compose state
 * here, not in the view model. They are passed into signIn, resetPassword or signInWithSso on each
 * click, with the user name trimmed. Results come back through callbacks: after a successful
 * sign-in, the permission flag chooses between onSignedIn and onOpenLegacyApp, and for SSO the
 * provider's login URL goes straight to onSsoSignIn.
 */
package com.melnelix.ui.auth.signin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.melnelix.ui.auth.downloadAllContentEnabled
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.localizeResource

/**
 * Sign in with user name and password. onSignedIn gets the known download choice (null: the user
 * picks); a user without permission for this app is sent to the legacy app.
 */
@Composable
fun SignInUiRoot(
    onSignedIn: (Boolean?) -> Unit,
    onOpenLegacyApp: () -> Unit,
    onSsoSignIn: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel = hiltViewModel<SignInViewModel>()
    val uiState by viewModel.uiState.collectAsState()
    val localizer = LocalLocalizer.current
    val context = LocalContext.current
    // rememberSaveable keeps both typed values across configuration changes through saved instance
    // state; this includes the password.
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    val textColor = AdrTheme.colorScheme.onBackground

    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Image(painterResource(localizeResource("modus_logo")), contentDescription = null, modifier = Modifier.height(64.dp))
        // The user name field asks for an e-mail keyboard, because signInWithSso looks up the SSO
        // setup with this same value as the e-mail.
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            label = { Text(localizer.localize("User name")) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text(localizer.localize("Password")) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth(),
        )
        // Nothing is shown while message is null, and load resets it to null at the start of every
        // action.
        uiState.message?.let { Text(localizer.localize(it), color = textColor) }
        // While any of the three actions runs, the sign-in button is replaced by a spinner; the
        // two text buttons below depend only on the user name.
        if (uiState.loading) {
            CircularProgressIndicator(color = AdrTheme.colorScheme.secondaryVariant)
        } else {
            // The password is sent as typed and the user name trimmed. downloadAllContentEnabled
            // is read only when the user may use this app, and its value is handed to onSignedIn;
            // null means the user still has to choose. The button is enabled with a non-blank user
            // name and a non-empty password, so a password of spaces still enables it.
            Button(
                onClick = {
                    viewModel.signIn(username.trim(), password) { hasNextGenPermission ->
                        if (hasNextGenPermission) onSignedIn(downloadAllContentEnabled(context)) else onOpenLegacyApp()
                    }
                },
                enabled = username.isNotBlank() && password.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(backgroundColor = AdrTheme.colorScheme.secondaryVariant),
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) {
                Text(localizer.localize("Sign in"))
            }
        }
        // Password reset needs only the user name; its notice or error comes back as
        // uiState.message.
        TextButton(onClick = { viewModel.resetPassword(username.trim()) }, enabled = username.isNotBlank()) {
            Text(localizer.localize("Forgot password?"), color = textColor)
        }
        // If an SSO login URL is found, the view model calls onSsoSignIn with it; otherwise a
        // notice appears as the message.
        TextButton(onClick = { viewModel.signInWithSso(username.trim(), onSsoSignIn) }, enabled = username.isNotBlank()) {
            Text(localizer.localize("Sign in with SSO"), color = textColor)
        }
    }
}
