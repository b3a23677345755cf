/*
 * Lets Compose screens obtain Hilt-injected ViewModels scoped to a navigation host entry.
 * hiltViewModel picks the ViewModelStoreOwner, asks getHiltViewModelFactory for a factory, and
 * passes it with the owner's creation extras to Compose's viewModel. A Hilt factory is built only
 * when the owner is a BaseNavHostEntry. For any other owner the factory is null, and viewModel
 * falls back to the owner's default factory. createHiltViewModelFactory walks the Context chain to
 * the enclosing Activity and wraps the entry's default factory as its delegate.
 */
package com.melnelix.ui.common.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.savedstate.SavedStateRegistryOwner
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dev.olshevski.navigation.reimagined.BaseNavHostEntry

/**
 * Gets an existing ViewModel or creates a new ViewModel scoped via Hilt to the current [LocalViewModelStoreOwner]
 *
 * @return A ViewModel that is an instance of the given type [VM]
 */
@Composable
inline fun <reified VM : ViewModel> hiltViewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
): VM {
    val factory = getHiltViewModelFactory(viewModelStoreOwner)
    // Owners that provide defaults pass their own creation extras; any other owner gets an empty
    // set.
    val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }

    // Returns the instance already held in the owner's store for this ViewModel type and creates
    // one only if none exists.
    return viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = factory,
        extras = extras
    )
}

@Composable
fun getHiltViewModelFactory(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? {
    // A null result here makes hiltViewModel fall back to the owner's default factory.
    if (viewModelStoreOwner !is BaseNavHostEntry) {
        return null
    }

    val context = LocalContext.current
    return createHiltViewModelFactory(
        context,
        viewModelStoreOwner,
        viewModelStoreOwner.defaultViewModelProviderFactory
    )
}

private fun createHiltViewModelFactory(
    context: Context,
    savedStateRegistryOwner: SavedStateRegistryOwner,
    delegateFactory: ViewModelProvider.Factory
): ViewModelProvider.Factory {
    var ctx = context
    // The composition Context can be a wrapper, such as a themed one, around the Activity, so
    // baseContext is followed until an Activity appears. The loop ends once the chain reaches a
    // context that is not a ContextWrapper.
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            return HiltViewModelFactory.createInternal(
                ctx,
                savedStateRegistryOwner,
                null,
                delegateFactory
            )
        }
        ctx = ctx.baseContext
    }
    // Reached only when no Activity exists in the chain; it throws IllegalStateException naming
    // the last context examined.
    error("Expected an activity context for creating a HiltViewModelFactory but instead found: $ctx")
}
