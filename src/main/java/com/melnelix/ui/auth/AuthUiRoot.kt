/*
 * Runs the sign-in flow with two navigation stacks: screens that start at Intro, and a dialog
 * stack that starts empty and sits on top of them. Password sign-in, SSO through a web view and a
 * sign-in the view model already reports as complete all lead to signInComplete. That function
 * either opens the content selection dialog at once or goes to DownloadOptions first. Finishing
 * the dialog pops it and pushes Sync with a skip-download flag, and Sync hands control back
 * through onSignInComplete.
 */
package com.melnelix.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.melnelix.ui.auth.download.DownloadOptionsUiRoot
import com.melnelix.ui.auth.intro.IntroScreen
import com.melnelix.ui.auth.registration.RegistrationScreen
import com.melnelix.ui.auth.signin.SignInUiRoot
import com.melnelix.ui.auth.signin.sso.SsoLoginWebViewScreen
import com.melnelix.ui.auth.sync.SyncScreen
import com.melnelix.ui.common.components.contentselection.ContentSelectionDialog
import com.melnelix.ui.common.util.ModusSyncUiState
import dev.olshevski.navigation.reimagined.DialogNavHost
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.rememberNavController

@Composable
fun AuthUiRoot(
    isUsingSso: Boolean,
    subdomain: String,
    onSignInComplete: () -> Unit,
    onOpenLegacyApp: () -> Unit,
    urlStartsWith: String,
    appUpdateUiState: ModusSyncUiState,
    onDownloadFiles: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val viewModel = hiltViewModel<AuthUiRootViewModel>()
    // Collected as State and read through .value inside the lambdas, so each lambda sees the
    // latest loading, ssoLink and signInComplete values when it runs.
    val uiState = viewModel.uiState.collectAsState()

    // NavBackHandler below connects the system back button to popping this screen stack.
    val navController = rememberNavController<AuthRouting>(startDestination = AuthRouting.Intro)
    NavBackHandler(navController)

    // It starts empty, so no dialog shows until signInComplete or DownloadOptions pushes a
    // ContentSelection entry.
    val dialogController = rememberNavController<AuthDialogRouting>(emptyList())

    AuthDialogNavHost(
        controller = dialogController,
        onContentSelectionComplete = remember(navController) {
            { skipFilesDownload: Boolean ->
                navController.navigate(AuthRouting.Sync(skipFilesDownload))
            }
        },
    )

    // The effect is keyed on both ssoLink and signInComplete, so it reruns when setSsoLink stores
    // a new link or when the flag changes, but it only acts once signInComplete is true. After the
    // SSO web view returns, the user is back on Intro, and the flow continues without another tap
    // if the view model then reports completion.
    LaunchedEffect(uiState.value.ssoLink, uiState.value.signInComplete) {
        if (uiState.value.signInComplete) {
            signInComplete(navController, viewModel.isDownloadAllContent(context), dialogController)
        }
    }

    NavHost(controller = navController) { routing ->
        when (routing) {
            is AuthRouting.Sync -> {
                SyncScreen(
                    skipFilesDownload = routing.skipFilesDownload,
                    appUpdateUiState = appUpdateUiState,
                    onDownloadFiles = onDownloadFiles,
                    onSyncComplete = onSignInComplete,
                    modifier = modifier,
                )
            }

            is AuthRouting.Intro -> {
                // This lambda is not remembered, so it is rebuilt on each recomposition. In SSO
                // mode a tap either continues a sign-in that has already finished, or fetches the
                // SSO URL for the subdomain and opens it in the web view. Without SSO it opens the
                // password sign-in screen.
                val onSignIn = {
                    when {
                        isUsingSso -> {
                            if (uiState.value.signInComplete) {
                                signInComplete(navController, viewModel.isDownloadAllContent(context), dialogController)
                            } else {
                                viewModel.getSsoUrl(subdomain) { url ->
                                    navController.navigate(destination = AuthRouting.SsoSignIn(url = url))
                                }
                            }
                        }

                        else -> {
                            navController.navigate(destination = AuthRouting.SignIn)
                        }
                    }
                }

                val onRegister = remember(navController) {
                    {
                        navController.navigate(destination = AuthRouting.Registration)
                    }
                }

                IntroScreen(
                    onSignIn = onSignIn,
                    onRegister = onRegister,
                    isLoading = uiState.value.loading,
                    modifier = modifier,
                )
            }

            is AuthRouting.SignIn -> {
                // The Boolean? from SignInUiRoot goes straight to signInComplete, where null sends
                // the user to DownloadOptions.
                val onSignIn = remember(navController, dialogController) {
                    { downloadAllContentEnabled: Boolean? ->
                        signInComplete(navController, downloadAllContentEnabled, dialogController)
                    }
                }

                val onSsoSignIn = remember(navController) {
                    { url: String ->
                        navController.navigate(destination = AuthRouting.SsoSignIn(url = url))
                    }
                }

                SignInUiRoot(
                    onSignedIn = onSignIn,
                    onOpenLegacyApp = onOpenLegacyApp,
                    onSsoSignIn = onSsoSignIn,
                    modifier = modifier,
                )
            }

            is AuthRouting.DownloadOptions -> {
                // The ContentSelection argument is skipFilesDownload, so "download all" passes
                // false and "select content" passes true, and that value later reaches SyncScreen.
                val onDownloadAll = remember(dialogController) {
                    {
                        dialogController.navigate(AuthDialogRouting.ContentSelection(false))
                    }
                }
                val onSelectContent = remember(dialogController) {
                    {
                        dialogController.navigate(AuthDialogRouting.ContentSelection(true))
                    }
                }
                DownloadOptionsUiRoot(
                    onDownloadAll,
                    onSelectContent,
                )
            }

            is AuthRouting.Registration -> {
                RegistrationScreen(modifier = modifier)
            }

            is AuthRouting.SsoSignIn -> {
                val onBack: () -> Unit = remember(navController) {
                    {
                        navController.pop()
                    }
                }

                // The web view is popped before the link is stored, so the user is back on Intro
                // when the LaunchedEffect above reacts to the new ssoLink.
                val onLogin: (String) -> Unit = { ssoLink ->
                    navController.pop()
                    viewModel.setSsoLink(ssoLink)
                }

                SsoLoginWebViewScreen(
                    urlStartsWith = urlStartsWith,
                    ssoUrl = routing.url,
                    onBack = onBack,
                    onLoginSuccess = onLogin,
                    modifier = modifier,
                )
            }
        }
    }
}

// Shows the content selection dialog when the download setting is known, otherwise the download options screen.
private fun signInComplete(
    navController: NavController<AuthRouting>,
    downloadAllContentEnabled: Boolean?,
    dialogController: NavController<AuthDialogRouting>,
) {
    // The flag is inverted into skipFilesDownload. For example, true gives
    // ContentSelection(false), which downloads files, and false gives ContentSelection(true),
    // which skips them. The dialog is pushed over whatever screen is current, and the screen stack
    // stays as it is.
    if (downloadAllContentEnabled != null) {
        dialogController.navigate(AuthDialogRouting.ContentSelection(!downloadAllContentEnabled))
    } else {
        navController.navigate(AuthRouting.DownloadOptions)
    }
}

@Composable
private fun AuthDialogNavHost(
    controller: NavController<AuthDialogRouting>,
    onContentSelectionComplete: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // ContentSelection is the only dialog route handled here.
    DialogNavHost(controller = controller) { routing ->
        when (routing) {
            is AuthDialogRouting.ContentSelection -> {
                // Dismissing only pops the dialog, so the user stays on the screen underneath and
                // no Sync is pushed.
                val onDismiss: () -> Unit = remember(controller) {
                    {
                        controller.pop()
                    }
                }

                // The dialog is popped first so the dialog stack is empty again, then Sync is
                // pushed with the flag this entry was created with.
                val onComplete = {
                    controller.pop()
                    onContentSelectionComplete(routing.skipFilesDownload)
                }

                // onSettingsChanged acts as the completion signal that moves the flow on to Sync.
                ContentSelectionDialog(
                    onDismissRequest = onDismiss,
                    onSettingsChanged = onComplete,
                    modifier = modifier,
                )
            }
        }
    }
}
