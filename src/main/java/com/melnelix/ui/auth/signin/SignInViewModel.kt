/*
 * Runs the three sign-in actions as coroutines through one helper, load. load sets loading, clears
 * the message, runs the work, and then stores the string the work returns as the new message; null
 * means there is nothing to show. Success is reported to the screen through callbacks rather than
 * through state.
 */
package com.melnelix.ui.auth.signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.repositories.AuthenticationRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** message: an error or notice to show (a label the localizer may translate). */
data class SignInUiState(
    val loading: Boolean = false,
    val message: String? = null,
)

@HiltViewModel
class SignInViewModel @Inject constructor(
    private val authenticationRepository: AuthenticationRepository,
    private val sessionRepository: SessionRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignInUiState())
    val uiState: StateFlow<SignInUiState> = _uiState.asStateFlow()

    /** Stores the session users and tells whether the user may use this app (else the legacy one). */
    fun signIn(username: String, password: String, onSignedIn: (hasNextGenPermission: Boolean) -> Unit) = load {
        val response = authenticationRepository.authenticate(username, password)
        // A null response counts as a failure, and because its errorMessage is then null too, the
        // failure shows no message.
        if (response?.success == true) {
            sessionRepository.setSessionUsers(response.sessionUsers) { true }
            // Permission is checked on the first session user's account. If no user can be
            // fetched, this app is chosen over the legacy one.
            val user = userRepository.fetchUser(response.sessionUsers.first().accountId)
            onSignedIn(user == null || userRepository.hasNextGenPermission(user))
            // Returning null ends loading with no message.
            null
        } else {
            response?.errorMessage
        }
    }

    fun resetPassword(username: String) = load {
        val response = authenticationRepository.resetPassword(username)
        // The success notice is a fixed label that the screen passes through the localizer.
        if (response?.success == true) "A link to reset your password has been sent to your e-mail." else response?.errorMessage
    }

    /** Hands on the sign-in page of the identity provider the e-mail's account uses. */
    fun signInWithSso(email: String, onSsoUrl: (String) -> Unit) = load {
        // Only the first SSO configuration is used. A null list, an empty list or a null loginUrl
        // all lead to the notice below.
        val url = userRepository.getSsoConfigurations(email)?.firstOrNull()?.loginUrl
        url?.let(onSsoUrl)
        if (url == null) "No single sign-on is set up for this e-mail." else null
    }

    /**
     * Each call launches its own coroutine, and earlier ones are neither queued nor cancelled.
     * When calls overlap, the one that finishes last sets the final message and loading flag.
     */
    private fun load(work: suspend () -> String?) {
        _uiState.update { it.copy(loading = true, message = null) }
        viewModelScope.launch {
            val message = work()
            _uiState.update { it.copy(loading = false, message = message) }
        }
    }
}
