/*
 * Pairs each drawer entry with a string resource for its label and a drawable resource for its
 * icon, so a drawer can render items and report clicks by passing enum constants rather than raw
 * ids. Every label comes from the imported common R, while icons come from either that class or a
 * second, fully qualified R.
 */
package com.melnelix.adr.ui.app.drawer

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melnelix.ui.common.R

/**
 * Represents all possible actions that can be triggered from the Navigation Drawer items.
 */
enum class NavigationDrawerAction(
    @StringRes val labelResId: Int,
    @DrawableRes val iconResId: Int,
) {
    /**
     * Favorites through Profile take their icons from the fully qualified R, so moving or renaming
     * those drawables there stops this enum compiling.
     */
    Favorites(
        labelResId = R.string.drawer_action_favorites,
        iconResId = com.appdataroom.macktrucks.R.drawable.ic_heart
    ),
    Presentations(
        labelResId = R.string.drawer_action_my_presentations,
        iconResId = com.appdataroom.macktrucks.R.drawable.ic_presentation),
    Downloads(
        labelResId = R.string.drawer_action_my_downloads,
        iconResId = com.appdataroom.macktrucks.R.drawable.ic_download),
    Notifications(
        labelResId = R.string.drawer_action_notifications,
        iconResId = com.appdataroom.macktrucks.R.drawable.ic_bell),
    Profile(
        labelResId = R.string.drawer_action_profile,
        iconResId = com.appdataroom.macktrucks.R.drawable.ic_person),
    Microlearning(
        labelResId = R.string.drawer_action_micro_learning,
        iconResId = R.drawable.ic_graduation_cap),
    /**
     * Reuses the ic_graduation_cap drawable from Microlearning, so these two entries differ only
     * by label.
     */
    Coaching(
        labelResId = R.string.drawer_action_micro_coaching,
        iconResId = R.drawable.ic_graduation_cap),
    Settings(
        labelResId = R.string.drawer_action_settings,
        iconResId = R.drawable.ic_gear),
    HelpCenter(
        labelResId = R.string.drawer_action_help_center,
        iconResId = R.drawable.ic_question_mark),
    SignOut(
        labelResId = R.string.drawer_action_sign_out,
        iconResId = R.drawable.ic_sign_out)
}
