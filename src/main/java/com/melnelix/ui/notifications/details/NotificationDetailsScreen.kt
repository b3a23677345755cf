package com.melnelix.ui.notifications.details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.notifications.Notification

/**
 * Shows one notification's time and its text, with the message's HTML reduced to plain text.
 */
@Composable
fun NotificationDetailsScreen(
    notification: Notification,
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scaffold padding keeps the column below the back top bar, and 16 dp adds an inset on
    // every side.
    Scaffold(
        modifier = modifier,
        topBar = { NotificationBackTopBar(onBackClicked) }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(16.dp)) {
            // The date and hour arrive preformatted and are joined by one space.
            Text("${notification.date} ${notification.hour}", style = MaterialTheme.typography.caption)
            // fromHtml followed by toString keeps only the text, so tags, links and styling are
            // dropped. Compact mode separates block elements with single line breaks.
            Text(
                HtmlCompat.fromHtml(notification.message, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}

/** The notifications title with a back button. */
@Composable
fun NotificationBackTopBar(onBackClick: () -> Unit) = AdrTopAppBar(
    navigationIcon = {
        IconButton(onClick = onBackClick) { Icon(painterResource(R.drawable.ic_arrow_left), null) }
    },
    title = { Text(LocalLocalizer.current.localizedStringResource(LocalContext.current, R.string.notification_title)) }
)
