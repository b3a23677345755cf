/*
 * Holds a shared composable lambda that draws the close drawable as a 20 dp icon.
 */
package com.melnelix.adr.ui.app.drawer

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.appdataroom.macktrucks.R

internal object NavigationDrawerIcons {
    /**
     * The content description is null, so screen readers announce nothing for the icon itself and
     * any accessible label must come from the element wrapping it.
     */
    val closeIcon: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier.size(20.dp))
    }
}
