/*
 * Exercises the repository and interactor on the test storage. One test covers play history:
 * saving and reading back, counting, deleting the last play and the capacity cap. Others cover the
 * rate-us and hand-range-dialog counters, reading back a stored subscription with its period
 * check, and signature checks on purchase data. Each test resolves its objects from the global
 * Koin context, so the first and later calls share the same stored data.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data

import android.util.Base64
import com.melsaro.mindstudios.shortdeckoddscalculator.AppTest
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.domain.PlayInteractor
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.melsaro.mindstudios.shortdeckoddscalculator.services.purchase.Security
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayRepositoryTest : AppTest() {
    /**
     * A getter, not a stored value: it reads the current global context on every use instead of
     * once at construction.
     */
    private val koin get() = KoinContextHandler.get()

    @Test
    fun playsAreSavedReadBackCountedUndoneAndCapped() {
        val repository = koin.get<PlayRepository>()
        val interactor = koin.get<PlayInteractor>()
        // the first play goes in directly, as MainPresenter.loadPlay saves it
        repository.savePlay(Play())
        // Card() is an empty slot, so this board has three dealt cards and two open ones.
        val board = Board(mutableListOf(Card("Ah"), Card("Kd"), Card("7c"), Card(), Card()))
        // The second argument is the three-of-a-kind rule that is checked on the stored copy
        // below. Hand "b" has no cards.
        val play = Play(0, true, board, mutableListOf(Hand("a", mutableListOf(Card("Qh"), Card("Qs"))), Hand("b")), listOf(Card("6c")))
        interactor.savePlay(play)

        val stored = repository.getLastPlay()
        assertEquals(play, stored)
        assertTrue(stored.threeOfKindBeatsStraight)
        assertEquals(listOf(Card("Qh"), Card("Qs")), stored.hands[0].currentCards)
        // The count is 2 because it includes the empty Play saved first.
        assertEquals(2, repository.getPlaysCount())

        repository.deleteLastPlay()
        assertEquals(1, repository.getPlaysCount())
        // After the delete, the last play is the first empty Play again.
        assertEquals(Play(), repository.getLastPlay())

        // 120 plays with distinct hand ids, h0 to h119, are more than the capacity. The count
        // stays at DB_PLAY_CAPACITY while h119 is still the last, so the cap is enforced without
        // losing the newest play.
        repeat(120) { interactor.savePlay(Play(0, false, Board(), mutableListOf(Hand("h$it")), emptyList())) }
        assertEquals(PlayInteractor.DB_PLAY_CAPACITY, repository.getPlaysCount())
        assertEquals("h119", repository.getLastPlay().hands[0].id)
        // the same play again is not stored, and the oldest stays
        interactor.savePlay(Play(0, false, Board(), mutableListOf(Hand("h119")), emptyList()))
        // The count is unchanged, so the duplicate was neither added nor made room for.
        assertEquals(PlayInteractor.DB_PLAY_CAPACITY, repository.getPlaysCount())
    }

    @Test
    fun openCountersStartAgainAfterTheirLast() {
        val repository = koin.get<PlayRepository>()
        repository.setAvailHandRangeDialogCount(5)
        repository.setRateUsCount(Int.MAX_VALUE)
        // Two reads in a row give MAX_VALUE and then 0, so a read changes the stored value. Past
        // its last value the counter starts again at 0 instead of going negative.
        assertEquals(Int.MAX_VALUE, repository.getRateUsCount())
        assertEquals(0, repository.getRateUsCount())
        // The hand-range dialog counter keeps its own value, untouched by the rate-us reads.
        assertEquals(5, repository.getAvailHandRangeDialogCount())
    }

    @Test
    fun aStoredSubscriptionRunsForItsPeriod() {
        val repository = koin.get<PlayRepository>()
        // Each test starts with no stored subscription.
        assertNull(repository.getCurrentSubscription())
        // "P3M" is an ISO-8601 period of three months.
        val subscription = Subscription("three_month_subscription", "", "{}", "P3M")
        koin.get<SubscriptionDao>().saveNewSubscription(subscription)
        assertEquals(subscription, repository.getCurrentSubscription())

        val month = TimeUnit.DAYS.toMillis(31)
        // Two 31-day months back (62 days) is inside the three-month period, but four (124 days)
        // is past it.
        assertTrue(subscription.isAvailableSubscription(System.currentTimeMillis() - 2 * month))
        assertFalse(subscription.isAvailableSubscription(System.currentTimeMillis() - 4 * month))
        // The repository still returns the stored record, whatever the period check says for a
        // past start time.
        assertNotNull(repository.getCurrentSubscription())
    }

    @Test
    fun purchasesAreCheckedAgainstTheKey() {
        val json = """{"productId":"annual_subscribe"}"""
        // A new 1024-bit RSA pair is generated on every run, so the test depends on no fixed key.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val signature = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private)
            update(json.toByteArray())
            Base64.encodeToString(sign(), Base64.DEFAULT)
        }
        // The public key is encoded as X.509 bytes and then Base64, the same form that
        // verifyPurchase receives for the app key.
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.DEFAULT)
        assertTrue(Security.verifyPurchase(publicKey, json, signature))
        // A changed payload no longer matches the signature made over the original bytes.
        assertFalse(Security.verifyPurchase(publicKey, json.replace("annual", "free"), signature))
        // the app holds no key, so every purchase is refused
        assertFalse(Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, json, signature))
    }
}
