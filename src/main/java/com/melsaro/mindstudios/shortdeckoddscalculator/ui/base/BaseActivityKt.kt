package com.melsaro.mindstudios.shortdeckoddscalculator.ui.base

/**
 * Keys are package-qualified to avoid clashes in the shared preferences file; renaming one orphans
 * its stored value.
 */
const val LANGUAGE_KEY: String = "com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.LANGUAGE_KEY"
const val LANGUAGE_WAS_CHANGED_KEY: String =
        "com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.LANGUAGE_WAS_CHANGED_KEY"
const val FIRST_LAUNCH_KEY: String = "com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.FIRST_LAUNCH_KEY"
const val IS_CLOSE_DIALOG_AVAILABLE_HR: String =
        "com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.IS_CLOSE_DIALOG_AVAILABLE_HR"
