/*
 * Names the three groups shown in the settings drawer list.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.list

enum class DrawerItem {
    LANGUAGE,
    IS_PERCENT,
    ACCURACY
}
