package com.melsaro.mindstudios.shortdeckoddscalculator.algorithm

const val UPDATE_UI_BOARD_COEFFICIENT = 2500
