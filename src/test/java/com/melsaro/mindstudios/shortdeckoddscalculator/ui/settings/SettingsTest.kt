/*
 * Robolectric tests for SettingsActivity's list. They pick an entry as a user would and check the
 * value SettingsRepository stores. They then open a new MainScreen to see that entry's effect on
 * its text and results: the language of its strings, odds instead of percentages, and the number
 * of sampled games. Each new MainScreen reads the setting when it is created, so it must be made
 * after the choice.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.MainScreen
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.SettingsActivity
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    /**
     * Puts the JVM default locale back to US after each test, so a locale changed by a language
     * choice does not reach later tests.
     */
    @After
    fun english() = Locale.setDefault(Locale.US)

    private fun settingsScreen(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    // Expands the group and taps its child, as a user does.
    private fun SettingsActivity.choose(group: Int, child: Int) {
        val list = findViewById<ExpandableListView>(R.id.settingsList)
        list.expandGroup(group)
        // The packed group/child position maps to a flat row only once the group is expanded,
        // which is why expandGroup comes first. The click with a null view goes to the list's
        // child-click handling.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0)
        idle()
    }

    @Test
    fun chineseMakesTheScreensUseItsStrings() {
        // Group 0 holds the languages: child 1 stores "zh" and child 0 brings English back.
        settingsScreen().choose(0, 1)
        assertEquals("zh", KoinContextHandler.get().get<SettingsRepository>().getAppLanguage())
        val main = MainScreen()
        assertEquals("设置", main.activity.getString(R.string.text_settings))
        assertEquals("玩家 1", main.text(main.handRow(0), R.id.handNumberText))

        settingsScreen().choose(0, 0)
        assertEquals("Settings", MainScreen().activity.getString(R.string.text_settings))
    }

    @Test
    fun theOddsSwitchShowsResultsAsOdds() {
        val settings = settingsScreen()
        val list = settings.findViewById<ExpandableListView>(R.id.settingsList)
        list.measure(0, 0)
        // Without a measure and layout the list creates no rows, so childCount would be 0 and the
        // switch could not be found.
        list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { it.findViewById<SwitchCompat>(R.id.percentSwitch) }.single().performClick()
        assertTrue(KoinContextHandler.get().get<SettingsRepository>().getIsOddsRepresentation())

        // four hands that all play the board's straight: 25% each, 3 to 1
        val screen = MainScreen()
        screen.enterHand(0, "Ah", "As")
        screen.enterHand(1, "Kh", "Ks")
        screen.tap(screen.view(R.id.addPlayerBtn))
        screen.tap(screen.view(R.id.addPlayerBtn))
        screen.enterHand(2, "Qh", "Qs")
        screen.enterHand(3, "Ad", "Ac")
        screen.enterBoard("6c", "7d", "8s", "9h", "Td")
        screen.calculate()
        assertEquals(25.0, screen.hands[0].equity.equityInPercentage!!, 1e-9)
        // Equity of 25% means 75 lost to 25 won, which is 3 to 1, shown as "3.00:1".
        assertEquals("3.00:1", screen.text(screen.handRow(0), R.id.equityPercentText))

        // the aces win on 26 of the 28 rivers, odds on for them and against the kings
        screen.tap(screen.view(R.id.resetBtn))
        screen.enterHand(0, "Ah", "As")
        screen.enterHand(1, "Kh", "Ks")
        screen.enterBoard("6c", "6d", "7h", "Js")
        screen.calculate()
        // The short deck has 36 cards, and 8 are in play, leaving 28 rivers. The two kings left
        // win for the kings and the other 26 win for the aces. That gives 2:26 for the aces, shown
        // as "1:13.00★", and 26:2 for the kings, shown as "13.00:1".
        assertEquals("1:13.00★", screen.text(screen.handRow(0), R.id.equityPercentText))
        assertEquals("13.00:1", screen.text(screen.handRow(1), R.id.equityPercentText))
        // and hold two pair on 24 of them
        screen.tap(screen.handRow(0).findViewById(R.id.statisticsBtn))
        val ranks = screen.handRow(0).findViewById<RecyclerView>(R.id.rvStatistics)
        val twoPair = (0 until ranks.childCount).map { ranks.getChildAt(it) }
            .single { screen.text(it, R.id.nameRankTv) == screen.activity.getString(R.string.text_two_pair) }
        // The aces already hold two pair with the sixes. Either ace left or either six left makes
        // a full house, 4 rivers in all, so two pair holds on 24 of them: 4:24, shown as "1:6.00".
        assertEquals("1:6.00", screen.text(twoPair, R.id.percentRankTv))
    }

    @Test
    fun theIterationsCountDrivesTheSampledGames() {
        settingsScreen().choose(1, 0)
        assertEquals(0.5f, KoinContextHandler.get().get<SettingsRepository>().getIterationsCount())

        // two hands without cards are dealt from all ranges, on sampled boards
        val screen = MainScreen()
        screen.calculate()
        val threads = Runtime.getRuntime().availableProcessors() - 1
        // The sampled games are split evenly over one thread fewer than the processors, and
        // integer division drops the remainder. For example, with 8 processors there are 7
        // threads, and 7500 / 7 = 1071, so the sum is 7497.
        assertEquals(7500 / threads * threads, screen.hands[0].equity.outRankMap.values.sum())
    }
}
