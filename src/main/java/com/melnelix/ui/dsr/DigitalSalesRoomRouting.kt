/*
 * Parcelable destinations inside digital sales rooms: the room list, or one room by its GUID.
 */
package com.melnelix.ui.dsr

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface DigitalSalesRoomRouting : Parcelable {
    @Parcelize
    object List : DigitalSalesRoomRouting

    @Parcelize
    data class View(val digitalSalesRoomGuid: String) : DigitalSalesRoomRouting
}
