/*
 * Exposes whether the device has a default network as Compose state, and draws an offline banner.
 * connectivityState takes its first value from the active network at first composition. A
 * default-network callback then flips the value when a network becomes available or is lost. The
 * callback is unregistered when the state leaves composition. Screens read the state and show
 * OfflineWarningMessage while it is Unavailable.
 */
package com.melnelix.ui.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

enum class ConnectionState { Available, Unavailable }

/** Whether the device has a default network, kept up to date while in composition. */
@Composable
fun connectivityState(): State<ConnectionState> {
    val manager = LocalContext.current.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // The value is set synchronously so the first frame is right before any callback arrives; the
    // manager is the key, so a new manager restarts the producer.
    return produceState(if (manager.activeNetwork != null) ConnectionState.Available else ConnectionState.Unavailable, manager) {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                value = ConnectionState.Available
            }

            override fun onLost(network: Network) {
                value = ConnectionState.Unavailable
            }
        }
        manager.registerDefaultNetworkCallback(callback)
        // Unregisters when the producer is cancelled, that is when the caller leaves composition
        // or the key changes.
        awaitDispose { manager.unregisterNetworkCallback(callback) }
    }
}

@Composable
fun OfflineWarningMessage(modifier: Modifier = Modifier) {
    Text(
        text = LocalLocalizer.current.localize("You are offline. Some features are unavailable."),
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.error)
            .padding(8.dp),
        color = Color.White,
        style = MaterialTheme.typography.body2,
        textAlign = TextAlign.Center
    )
}
