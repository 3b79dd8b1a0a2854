/*
 * Gathers the play screen's data access behind PlayRepository. Saved plays and the current
 * subscription come from the two DAOs. Dialog counters, the rate-us mode and the iteration count
 * go through SharedPreferencesManager, using keys declared in SettingsRepositoryImpl. It also
 * keeps in-memory state: a one-shot keyboard-hide flag and a broadcast channel that shareEntity
 * publishes to, and a subscriber only sees entities sent after it subscribed.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl

import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.pool.launch
import com.melsaro.mindstudios.shortdeckoddscalculator.data.SharedPreferencesManager
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.PlayDao
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.SettingsRepositoryImpl.Keys.COUNT_HAND_RANGE_DIALOG
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.SettingsRepositoryImpl.Keys.COUNT_RATE_US_DIALOG
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.SettingsRepositoryImpl.Keys.ITERATIONS_COUNT
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.SettingsRepositoryImpl.Keys.RATE_US_SHOW_MODE
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.melsaro.mindstudios.shortdeckoddscalculator.services.purchase.BillingManager
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.RateUsDialog
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.list.IterationsCount
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel

class PlayRepositoryImpl(
        private val playDao: PlayDao,
        private val subscriptionDao: SubscriptionDao,
        private val sharedPreferencesManager: SharedPreferencesManager,
        private val billingManager: BillingManager
) : PlayRepository {

    /**
     * Set by setKeyboardHide and cleared on every read, so only the first isKeyboardHide after a
     * set sees true.
     */
    private var isHideKeyboard = false
    /**
     * Buffers up to two elements per open subscription; when a subscriber's buffer is full,
     * further sends suspend until it catches up.
     */
    val channel = BroadcastChannel<Any>(2)

    override fun setRateUsMode(rateUsMode: RateUsDialog.RateUsShowMode) =
            sharedPreferencesManager.saveToSharedPreference(RATE_US_SHOW_MODE, rateUsMode.toString())

    override fun getRateUsMode(): RateUsDialog.RateUsShowMode {
        val mode = sharedPreferencesManager.getStringPreference(RATE_US_SHOW_MODE,
                RateUsDialog.RateUsShowMode.DEFAULT.toString())
        // valueOf throws unless the stored text names a RateUsShowMode constant, so it depends on
        // setRateUsMode having written the same toString form; the non-null assertion relies on
        // the default supplied above.
        return RateUsDialog.RateUsShowMode.valueOf(mode!!)
    }

    override fun getAvailHandRangeDialogCount(): Int {
        val count = sharedPreferencesManager.getIntPreference(COUNT_HAND_RANGE_DIALOG)
        // A stored Int.MAX_VALUE is rewritten as 0 for the next read, but this call still returns
        // Int.MAX_VALUE.
        if (count == Int.MAX_VALUE)
            setAvailHandRangeDialogCount(0)
        return count
    }

    override fun setAvailHandRangeDialogCount(count: Int) =
            sharedPreferencesManager.saveToSharedPreference(COUNT_HAND_RANGE_DIALOG, count)

    override fun getRateUsCount(): Int {
        val count = sharedPreferencesManager.getIntPreference(COUNT_RATE_US_DIALOG)
        // Same reset rule as the hand-range counter: Int.MAX_VALUE is returned once, then 0 is
        // stored.
        if (count == Int.MAX_VALUE)
            setRateUsCount(0)
        return count
    }

    override fun setRateUsCount(count: Int) =
            sharedPreferencesManager.saveToSharedPreference(COUNT_RATE_US_DIALOG, count)

    override fun setKeyboardHide(isHide: Boolean) {
        isHideKeyboard = isHide
    }

    // Returns the current flag and resets it.
    override fun isKeyboardHide(): Boolean = isHideKeyboard
            .apply { isHideKeyboard = false }

    /**
     * Every subscriber shares one channel of Any, so the cast is unchecked: a T that does not
     * match what was shared fails only when the receiver uses the element.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> subscribeToReceiveEntity(): ReceiveChannel<T> =
            channel.openSubscription() as ReceiveChannel<T>


    override fun <T : Any> shareEntity(entity: T) {
        // send is a suspending call, so it is issued inside the launch helper rather than from
        // this non-suspending function.
        launch { channel.send(entity) }
    }

    override fun savePlay(play: Play) = playDao.insert(play)

    override fun getPlaysCount(): Int = playDao.getPlaysCount()

    override fun getLastPlay(): Play = playDao.getLastPlay()

    override fun deleteLastPlay() {
        // The last play is fetched and then passed to deletePlay, so the delete is made by entity.
        playDao.getLastPlay().apply {
            playDao.deletePlay(this)
        }
    }

    override fun deleteFirstPlay() {
        playDao.getFirstPlay().apply {
            playDao.deletePlay(this)
        }
    }

    override fun calculateEquities(play: Play): Play {
        //TODO: calculateEquities
        return Play()
    }

    /**
     * Falls back to IterationsCount.X.value when no count has been saved.
     */
    override fun getIterationsCount() =
            sharedPreferencesManager.getFloatPreference(ITERATIONS_COUNT, IterationsCount.X.value)

    override fun getCurrentSubscription(): Subscription? = subscriptionDao.getSubscription()

    override fun connectToBilling() {
        billingManager.connectToPlayBillingService()
    }
}
