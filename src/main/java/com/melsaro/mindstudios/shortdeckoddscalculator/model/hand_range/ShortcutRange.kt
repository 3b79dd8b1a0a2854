package com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range

/**
 * A named group of ranges, such as "AXs", given by the titles of its ranges.
 */
data class ShortcutRange(val shortcutTitle: String, val listOfRangeTitles: List<String>) {
    var isSelected = false

    val title: String
        get() = shortcutTitle
}
