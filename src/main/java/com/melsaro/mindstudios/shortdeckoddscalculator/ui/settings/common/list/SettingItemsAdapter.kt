package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.list

import java.util.Locale

/**
 * This list sets the group order, so ACCURACY is shown above IS_PERCENT.
 */
internal val defaultDrawerItems = listOf(
    DrawerItem.LANGUAGE, DrawerItem.ACCURACY, DrawerItem.IS_PERCENT
)

/**
 * IS_PERCENT has no children, so its switch group never expands.
 */
internal val defaultDrawerChildren = hashMapOf(
    DrawerItem.LANGUAGE to arrayListOf(Locale.ENGLISH.language, Locale.CHINESE.language),
    DrawerItem.IS_PERCENT to arrayListOf<String>(),
    DrawerItem.ACCURACY to arrayListOf(
        IterationsCount.HALF_X.toString(),
        IterationsCount.X.toString(),
        IterationsCount.TWO_X.toString(),
        IterationsCount.FOUR_X.toString(),
        IterationsCount.TEN_X.toString(),
        IterationsCount.UNLIMITED.toString()
    )
)
