package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.recycler

/**
 * These are view-type ids that tell folded and unfolded hand rows apart.
 */
private const val FOLDED_HAND = 0
private const val UNFOLDED_HAND = 1
