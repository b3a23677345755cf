/*
 * Defines the bottom navigation destinations, each pairing a label string with an icon drawable
 * and an optional selected-state icon.
 */
package com.melnelix.adr.ui.app.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.appdataroom.macktrucks.R

enum class HomeNavigationItem(
    @StringRes val labelResId: Int,
    @DrawableRes val iconResId: Int,
    @DrawableRes val selectedIconResId: Int? = null,
) {
    Library(
        labelResId = com.melnelix.ui.common.R.string.bottom_navigation_item_library,
        iconResId = com.melnelix.ui.common.R.drawable.ic_home,
    ),
    /**
     * This label comes from the shared ui common module, while the icon comes from the app's own
     * R; Collections takes both from the app's R.
     */
    Search(
        labelResId = com.melnelix.ui.common.R.string.bottom_navigation_item_search,
        iconResId = R.drawable.ic_search,
    ),
    DigitalSalesRoom(
        labelResId = com.melnelix.ui.common.R.string.bottom_navigation_item_digital_sales_room,
        iconResId = R.drawable.ic_digital_sales_room,
    ),
    Basket(
        labelResId = com.melnelix.ui.common.R.string.bottom_navigation_item_basket,
        iconResId = R.drawable.ic_basket,
    ),
    Collections(
        labelResId = R.string.collections_title,
        iconResId = R.drawable.ic_collections,
    ),
}
