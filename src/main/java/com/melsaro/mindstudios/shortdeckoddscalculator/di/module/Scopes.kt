/*
 * Defines a shared constant holding the name of the main scope.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.di.module

const val MAIN_SCOPE = "main"
