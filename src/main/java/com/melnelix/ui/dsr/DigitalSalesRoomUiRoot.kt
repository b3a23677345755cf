/*
 * Hosts the list and view screens in one navigation stack. Choosing a room on the list pushes a
 * View key holding its guid, and the view's back action pops it again. Rendering a View key looks
 * the guid up in the view model's current state, so a pushed guid must be among the loaded rooms.
 */
package com.melnelix.ui.dsr

import android.content.Intent
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.dsr.list.DigitalSalesRoomListScreen
import com.melnelix.ui.dsr.view.DigitalSalesRoomViewScreen
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.rememberNavController

@Composable
fun DigitalSalesRoomUiRoot(
    launcherPickFileForResult: ActivityResultLauncher<Intent>,
    view: WebView?,
    onOpenNavigationDrawer: () -> Unit,
    onBuildNewDsr: () -> Unit,
    onOpenNetworkSettings: () -> Unit,
    runOnUiThread: (Runnable) -> Unit,
    modifier: Modifier = Modifier
) {

    // Starts with List as the only entry, and rememberNavController keeps the stack across
    // recompositions.
    val backStack: NavController<DigitalSalesRoomRouting> =
    rememberNavController (DigitalSalesRoomRouting.List)

    val viewModel: DigitalSalesRoomViewModel = hiltViewModel()
    val uiState: State<DigitalSalesRoomUiState> = viewModel.uiState.collectAsState()
    // System back pops the stack while a View is on top. At the list root it falls through to the
    // host's default back handling.
    NavBackHandler(backStack)

    NavHost(backStack) { key ->

        when (key) {
            DigitalSalesRoomRouting.List -> DigitalSalesRoomListScreen(
                onOpenNavigationDrawer,
                { digitalSalesRoomGuid -> backStack.navigate(DigitalSalesRoomRouting.View(digitalSalesRoomGuid)) },
                onBuildNewDsr,
                onOpenNetworkSettings,
                modifier
            )
            is DigitalSalesRoomRouting.View -> {

                // The first call throws if no room has this id, for example when the rooms have
                // not loaded yet.
                val digitalSalesRoom = uiState.value.digitalSalesRooms.first {
                    it.id == key.digitalSalesRoomGuid
                }
                // The URL is taken from the matched room at each recomposition. A changed state
                // therefore reloads the screen with the new URL.
                DigitalSalesRoomViewScreen(
                    launcherPickFileForResult,
                    view,
                    digitalSalesRoom.url,
                    { backStack.pop() },
                    runOnUiThread,
                    modifier
                )
            }
            else -> {}
        }
    }
}
