/*
 * Robolectric tests for HandRangeSettingsActivity. The first test flips every setting once and
 * checks that SettingsRepository holds the new values right away. It then checks that a fresh
 * activity shows those values again. The second test checks the intents behind the glossary and
 * tutorial links.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings

import android.content.Intent
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings.ComboRepresentationType
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range.HandRangeSettingsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HandRangeSettingsTest : AppTest() {

    @Test
    fun eachSettingIsSavedAndShownAgainAfterReopening() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // bound and their listeners are set.
        var screen = Robolectric.buildActivity(HandRangeSettingsActivity::class.java).setup().get()
        // One click flips each switch. The assertions below therefore hold only if the reverse
        // slider and card removal start off and auto-add starts on.
        screen.findViewById<SwitchCompat>(R.id.rangeSliderSwitch).performClick()
        screen.findViewById<SwitchCompat>(R.id.autoAddSwitch).performClick()
        screen.findViewById<SwitchCompat>(R.id.viewCardRemovalSwitch).performClick()
        // The combo details view is clicked first, then the weights option, in that order, and
        // weights becomes the representation type.
        screen.findViewById<View>(R.id.comboCountsDetailsLl).performClick()
        screen.findViewById<View>(R.id.selectWeightsTv).performClick()

        // The settings are read while the activity is still open, so each change must be saved
        // when it is made, not when the screen finishes.
        val settings = KoinContextHandler.get().get<SettingsRepository>().getHandRangeSettings()
        assertTrue(settings.isReverseModeSlider)
        assertFalse(settings.isAutoAddCell)
        assertTrue(settings.isCardRemovalEffect)
        assertEquals(ComboRepresentationType.WEIGHTS, settings.typeComboRepresentation)

        screen.finish()
        // A new instance has no state from the old one, so what it shows can only come from the
        // saved settings.
        screen = Robolectric.buildActivity(HandRangeSettingsActivity::class.java).setup().get()
        assertTrue(screen.findViewById<SwitchCompat>(R.id.rangeSliderSwitch).isChecked)
        assertFalse(screen.findViewById<SwitchCompat>(R.id.autoAddSwitch).isChecked)
        assertTrue(screen.findViewById<SwitchCompat>(R.id.viewCardRemovalSwitch).isChecked)
        assertEquals(screen.getString(R.string.weights), screen.findViewById<TextView>(R.id.comboTypeTv).text.toString())
    }

    @Test
    fun glossaryAndTutorialOpen() {
        val screen = Robolectric.buildActivity(HandRangeSettingsActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.glossaryTv).performClick()
        val glossary = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, glossary.action)
        assertEquals(screen.getString(R.string.glossaryUrl), glossary.dataString)

        screen.findViewById<View>(R.id.tutorialTv).performClick()
        // The glossary intent was already taken from the queue, so this is the intent started by
        // the tutorial tap.
        val tutorial = shadowOf(screen).nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, tutorial.component!!.className)
        // The tutorial kind travels as a serializable extra under TutorialActivity.TYPE_TUTORIAL.
        assertEquals(TutorialActivity.TutorialType.RANGE, tutorial.getSerializableExtra(TutorialActivity.TYPE_TUTORIAL))
    }
}
