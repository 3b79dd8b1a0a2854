/*
 * Drives the tutorial, about, purchase and drawer screens under Robolectric, one test per screen.
 * Intents started by a screen are read back from its shadow one at a time, and each read removes
 * the intent. A paid state is set up through Paid.subscribe. The @After hook then clears the held
 * purchases, so one test's subscription cannot change the next test's purchase check.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.view.children
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.MainScreen
import com.melsaro.mindstudios.shortdeckoddscalculator.Paid
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.about_us.AboutUsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list.DrawerItem
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list.DrawerItemsAdapter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.PurchaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.SettingsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest : AppTest() {

    @After
    fun unpaid() = Paid.unsubscribe()

    @Test
    fun theTutorialShowsItsPagesAndCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TutorialActivity::class.java)
            .putExtra(TutorialActivity.TYPE_TUTORIAL, TutorialActivity.TutorialType.RANGE)
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, intent).setup().get()
        val pager = tutorial.findViewById<ViewPager>(R.id.tutorialViewPager)
        val close = tutorial.findViewById<TextView>(R.id.closeBtn)
        // The RANGE tutorial has five pages, indexed 0 to 4.
        assertEquals(5, pager.adapter!!.count)
        assertEquals("Skip", close.text.toString())
        // Moving to the last page, index 4, switches the close label from Skip to Done.
        pager.currentItem = 4
        assertEquals("Done", close.text.toString())
        close.performClick()
        assertTrue(tutorial.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndCloses() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("Version 1.2.4", about.findViewById<TextView>(R.id.versionText).text.toString())
        about.findViewById<View>(R.id.closeBtn).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun aPurchaseTapStoresNothingAndShowsTheSubscriptionMessage() {
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        assertEquals(5, purchase.findViewById<ViewPager>(R.id.purchaseViewPager).adapter!!.count)
        // No purchase is held, so after idle() nothing has been saved and the error text is shown.
        purchase.findViewById<View>(R.id.annualSubscriptionLl).performClick()
        idle()
        assertNull(KoinContextHandler.get().get<SubscriptionDao>().getSubscription())
        val message = purchase.getString(R.string.subscription_error)
        // Only direct children of the root layout are searched, so the message must be added there
        // as a TextView.
        assertTrue(purchase.findViewById<ViewGroup>(R.id.purchaseRootLayout).children.any { (it as? TextView)?.text == message })
        assertFalse(purchase.isFinishing)
    }

    @Test
    fun aStoredSubscriptionGreysOutItsButton() {
        Paid.subscribe()
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        // Only the annual product was stored, so only its button is disabled and the three-month
        // one stays active.
        assertFalse(purchase.findViewById<View>(R.id.annualSubscriptionLl).isEnabled)
        assertTrue(purchase.findViewById<View>(R.id.threeMonthSubscriptionLl).isEnabled)
    }

    @Test
    fun drawerItemsOpenTheirScreensAndLinks() {
        val screen = MainScreen()
        val menu = screen.view<ExpandableListView>(R.id.menuItems)
        // The header's index is used as the list position, which is the flat position only while
        // no group above it is expanded. nextStartedActivity removes the intent it returns, so
        // each call sees only the intent its own click started.
        fun open(item: DrawerItem): Intent {
            menu.performItemClick(null, (menu.expandableListAdapter as DrawerItemsAdapter).dataHeaders.indexOf(item), 0)
            return shadowOf(screen.activity).nextStartedActivity
        }
        assertEquals(PurchaseActivity::class.java.name, open(DrawerItem.PURCHASE).component!!.className)
        assertEquals(SettingsActivity::class.java.name, open(DrawerItem.SETTINGS).component!!.className)
        assertEquals(AboutUsActivity::class.java.name, open(DrawerItem.ABOUT_US).component!!.className)
        // From the drawer the tutorial opens as the MAIN type, not RANGE.
        assertEquals(TutorialActivity.TutorialType.MAIN, open(DrawerItem.TUTORIAL).getSerializableExtra(TutorialActivity.TYPE_TUTORIAL))
        open(DrawerItem.WEBSITE).let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://calculator.example", it.dataString)
        }
        // The rating link ends with the running package name, so it follows the installed package.
        assertTrue(open(DrawerItem.RATING).dataString!!.endsWith("id=" + screen.activity.packageName))
        open(DrawerItem.CONTACT_US).let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto:support@calculator.example", it.dataString)
        }
    }
}
