package com.melsaro.mindstudios.shortdeckoddscalculator

import android.os.Looper
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.database.PlaysDatabase
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric makes a new App for every test: Koin and the database singleton start again with it.
 */
abstract class AppTest {
    @After
    fun stopApp() {
        stopKoin()
        PlaysDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
