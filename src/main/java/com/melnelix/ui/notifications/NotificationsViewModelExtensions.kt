/*
 * Turns data-layer notifications into the screen's Notification model and orders them newest
 * first. Each sentOn text is parsed once, then formatted into a date string and an hour string;
 * parse or format failures become null or "" rather than exceptions.
 */
package com.melnelix.ui.notifications

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Any text that does not match the pattern exactly yields null.
 */
private fun String.parseDateTime(): LocalDateTime? {
    return try {
        val patternDate =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss") // Define el formato de la fecha
        LocalDateTime.parse(this, patternDate) // Convierte a LocalDateTime
    } catch (e: Exception) {
        null // En caso de error, devuelve null
    }
}

internal fun List<com.melnelix.data.models.Notification>.toNotifications(): List<Notification> {
    val notifications = map {
        val datetime = it.sentOn.parseDateTime()

        Notification(
            id = it.id,
            mediaId = it.subject,
            message = it.darkMessage ?: it.message,
            url = it.darkUrl ?: it.url,
            datetime = datetime,
            date = datetime.formatDateTime("MM-dd-yyyy"),
            hour = datetime.formatDateTime("h:mm a"),
            viewed = it.viewed
        )
    }

    // Null datetimes compare lowest, so descending order puts unparsed entries last.
    return notifications.sortedByDescending { it.datetime }
}

fun LocalDateTime?.formatDateTime(outputFormatPattern: String): String {
    return try {
        val formatterOutput = DateTimeFormatter.ofPattern(outputFormatPattern)

        // A null receiver throws on purpose, so both a null date and a bad pattern end as "".
        this?.format(formatterOutput) ?: throw Exception()
    } catch (e: Exception) {
        ""
    }
}
