package com.melnelix.ui.auth

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.repositories.AuthenticationRepository
import com.melnelix.data.repositories.IdpRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.ui.common.util.AppPreferencesUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class AuthUiRootUiState(
    val loading: Boolean = false,
    val ssoLink: String? = null,
    val signInComplete: Boolean = false,
)

/** Signs in through SSO: fetches the identity provider's page and takes the token from the link it hands back. */
@HiltViewModel
class AuthUiRootViewModel @Inject constructor(
    private val idpRepository: IdpRepository,
    private val authenticationRepository: AuthenticationRepository,
    private val sessionRepository: SessionRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AuthUiRootUiState())
    val uiState: StateFlow<AuthUiRootUiState> = _uiState.asStateFlow()

    fun getSsoUrl(subdomain: String, onSsoUrl: (String) -> Unit) {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true) }
            val url = idpRepository.getSsoUrl(subdomain)
            _uiState.update { it.copy(loading = false) }
            url?.let(onSsoUrl)
        }
    }

    /** The link the SSO page redirected to carries the access token in its `token` query parameter. */
    fun setSsoLink(ssoLink: String) {
        _uiState.update { it.copy(loading = true, ssoLink = ssoLink) }
        viewModelScope.launch {
            val response = Uri.parse(ssoLink).getQueryParameter("token")
                ?.let { authenticationRepository.authenticateSsoToken(it) }
            if (response?.success == true) sessionRepository.setSessionUsers(response.sessionUsers) { true }
            _uiState.update { it.copy(loading = false, signInComplete = response?.success == true) }
        }
    }

    fun isDownloadAllContent(context: Context): Boolean? = downloadAllContentEnabled(context)
}

/**
 * The download choice when the account allows only one mode (true: download all), or null when
 * it allows both and the user picks.
 */
internal fun downloadAllContentEnabled(context: Context): Boolean? =
    if (AppPreferencesUtils.isDownloadAll(context) && AppPreferencesUtils.isDownloadAsIgo(context)) null
    else AppPreferencesUtils.isDownloadAllContent(context)
