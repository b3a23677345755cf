package com.melnelix.ui.common.components.content

/** How a screen lays out its content: in horizontal ribbons or in a grid. */
enum class ContentViewMode { Ribbon, Grid }
