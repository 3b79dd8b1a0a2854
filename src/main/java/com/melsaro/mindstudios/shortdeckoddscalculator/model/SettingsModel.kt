/*
 * Declares an empty class with no fields or behaviour.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model

class SettingsModel
