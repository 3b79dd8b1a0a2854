package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

/**
 * A short deck holds 36 cards: the 52-card deck without ranks 2 to 5.
 */
const val DEFAULT_DECK_SIZE = 36

const val DEFAULT_HANDS_COUNT = 2
