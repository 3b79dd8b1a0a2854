/*
 * Wraps the Play Billing client for three subscription products: it connects, loads their details
 * into a map keyed by product id, checks the user's purchases against the local subscription
 * store, saves and acknowledges verified ones, and launches purchase flows.
 * connectToPlayBillingService starts everything; a successful setup loads product details and then
 * reconciles owned purchases, while failures go through connectionRetryPolicy, which reschedules
 * with exponential delay. mapOfSubscriptions and retryCounter are shared by every callback.
 * makePurchase only acts once the details map holds the requested id.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.services.purchase

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.melsaro.mindstudios.shortdeckoddscalculator.services.analytics.AnalyticsLogger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BillingManager(
        context: Context,
        private val subscriptionDao: SubscriptionDao,
        private val analyticsLogger: AnalyticsLogger,
        var callback: Callback? = null
) {

    /**
     * Shared by connection and product-detail retries and starts at 1, so the first delay is 2^1 *
     * 500 = 1000 ms; it is reset only when a purchase update arrives with OK.
     */
    private var retryCounter = AtomicInteger(1)

    /**
     * With the counter starting at 1 and the check retry < 5, at most four retries run between
     * resets, waiting 1000, 2000, 4000 and 8000 ms.
     */
    private val maxRetry = 5

    private val baseDelayMillis = 500

    private val billingClient: BillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener { billingResult, list ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                resetConnectionRetryPolicyCounter()
                validateAndSaveSubscription(list)
                if (subscriptionDao.getSubscription() != null) {
                    analyticsLogger.logSubscribeEvent()
                    callback?.onPurchaseSuccess()
                }
            }
            // A cancelled flow or an already owned item produces no callback at all.
            BillingClient.BillingResponseCode.USER_CANCELED -> { /* ignored */ }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> { /* ignored */ }
            else -> { callback?.onErrorSubscription() }
        }
    }.build()

    private val annualSubscribeSkuParams = SkuDetailsParams.newBuilder().setSkusList(mutableListOf(ANNUAL_SUBSCRIPTION, ANNUAL_WITH_TRIAL_SUBSCRIPTION, THREE_MONTH_SUBSCRIPTION)).setType(BillingClient.SkuType.SUBS).build()

    /**
     * Set by makePurchase; endConnection checks isInitialized because it may run before any
     * purchase.
     */
    private lateinit var activityWeakReference: WeakReference<Activity>

    /**
     * Empty until product details load, and a lookup by product id returns null until then.
     */
    private var mapOfSubscriptions = mapOf<String, Subscription>()

    /**
     * A null list does nothing, and purchases whose signature fails are dropped. Each purchase is
     * matched by its first product id, or "" if it has none, so unknown products are skipped
     * silently. While the map is empty, one details query is issued per purchase.
     */
    private fun validateAndSaveSubscription(purchases: MutableList<Purchase>?) {
        val verifiedPurchases = purchases?.filter { isSignatureValid(it) }
        verifiedPurchases?.forEach { purchase ->
            if (mapOfSubscriptions.isEmpty()) {
                billingClient.querySkuDetailsAsync(annualSubscribeSkuParams) { billingResult, skuDetailsList ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        mapOfSubscriptions = parseSubscriptionList(skuDetailsList)
                        callback?.updateSubscriptionData(mapOfSubscriptions)
                    }
                    // Runs even if the query failed; the map may then still be empty and nothing
                    // is saved.
                    mapOfSubscriptions[purchase.skus.firstOrNull() ?: ""]?.let {
                        saveSubscription(it)
                        acknowledgePurchase(purchase)
                    }
                }
            } else {
                mapOfSubscriptions[purchase.skus.firstOrNull() ?: ""]?.let {
                    saveSubscription(it)
                    acknowledgePurchase(purchase)
                }
            }

        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // Only completed purchases are acknowledged; pending or already acknowledged ones are left
        // alone.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                // response is ignored
            }
        }
    }

    /**
     * Reconciles the store with Play: no owned subscriptions clears it. Only the first purchase is
     * checked for expiry; otherwise all purchases go through validation and are saved again.
     */
    fun querySubscription() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, listOfPurchase ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                when {
                    listOfPurchase.isEmpty() -> { subscriptionDao.deleteAll() }
                    else -> {
                        val purchase = listOfPurchase.firstOrNull()
                        val subscription = subscriptionDao.getSubscription()
                        // a stored subscription that no longer renews and has run out is removed
                        if (subscription != null && purchase != null && !purchase.isAutoRenewing &&
                                !subscription.isAvailableSubscription(purchase.purchaseTime)) {
                            subscriptionDao.deleteAll()
                        }
                        else validateAndSaveSubscription(listOfPurchase)
                    }
                }
            }
        }
    }

    /**
     * On successful setup, product details and owned purchases are queried in parallel, and their
     * callbacks may return in either order. Any setup failure or disconnect schedules another
     * connection attempt.
     */
    private val billingStateListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                getAllSubscriptions()
                querySubscription()
            } else {
                connectionRetryPolicy { connectToPlayBillingService() }
            }
        }

        override fun onBillingServiceDisconnected() {
            connectionRetryPolicy { connectToPlayBillingService() }
        }
    }

    /**
     * Does nothing if the client is not ready. A non-OK response retries this method through the
     * same counter used for connecting.
     */
    private fun getAllSubscriptions() {
        if (billingClient.isReady) {
            billingClient.querySkuDetailsAsync(annualSubscribeSkuParams) { billingResult, skuDetailsList ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        if (skuDetailsList != null) {
                            mapOfSubscriptions = parseSubscriptionList(skuDetailsList)
                            callback?.updateSubscriptionData(mapOfSubscriptions)
                        }
                    }
                    else -> connectionRetryPolicy { getAllSubscriptions() }
                }
            }
        }
    }

    /**
     * associateBy keeps the last entry if two details share a product id.
     */
    private fun parseSubscriptionList(skuDetailsList: List<SkuDetails>) =
            skuDetailsList.map { Subscription(it.sku, it.price, it.originalJson, it.subscriptionPeriod) }.associateBy { it.id }

    /**
     * Returns true when a connection attempt was started and false if the client was already
     * connected.
     */
    fun connectToPlayBillingService(): Boolean {
        if (billingClient.connectionState != BillingClient.ConnectionState.CONNECTED) {
            billingClient.startConnection(billingStateListener)
            return true
        }
        return false
    }

    /**
     * Delegates to Security.verifyPurchase with the purchase's raw JSON and signature.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(
                Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.originalJson, purchase.signature
        )
    }

    fun isSubscriptionSupported(): Boolean {
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        return billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * If idSubscription is not in the details map, nothing happens. When a subscription is already
     * stored, owned purchases are queried to find its token so the flow replaces it; if that query
     * fails or finds no match, the flow still launches as a new purchase.
     */
    fun makePurchase(activity: Activity, idSubscription: String) {
        activityWeakReference = WeakReference(activity)

        val subscriptionDetails = mapOfSubscriptions[idSubscription]

        subscriptionDetails?.let {
            val flowParamsBuilder = BillingFlowParams.newBuilder()
                    .setSkuDetails(SkuDetails(it.originalJson))

            val lastSubscriptionSku = getLastSubscriptionSku()

            if (lastSubscriptionSku != null)
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, listOfPurchase ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        getOldPurchaseToken(listOfPurchase, lastSubscriptionSku)?.let { oldSkuPurchaseToken ->
                            flowParamsBuilder.setSubscriptionUpdateParams(
                                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                            .setOldSkuPurchaseToken(oldSkuPurchaseToken)
                                            .build())
                        }
                    }
                    launchBillingFlow(flowParamsBuilder)
                }
            else launchBillingFlow(flowParamsBuilder)
        }
    }

    /**
     * Matches only on each purchase's first product id, so a purchase with no product id is
     * compared as "".
     */
    private fun getOldPurchaseToken(listOfPurchase: List<Purchase>?, lastSubscriptionSku: String) =
            listOfPurchase?.firstOrNull { lastSubscriptionSku == (it.skus.firstOrNull() ?: "") }?.purchaseToken

    /**
     * Silently skipped if the activity has been collected or the reference was cleared by
     * endConnection.
     */
    private fun launchBillingFlow(flowParamsBuilder: BillingFlowParams.Builder) {
        activityWeakReference.get()?.let {
            billingClient.launchBillingFlow(it, flowParamsBuilder.build())
        }
    }

    private fun getLastSubscriptionSku() = subscriptionDao.getSubscription()?.id

    private fun saveSubscription(subscription: Subscription) =
            subscriptionDao.saveNewSubscription(subscription)

    interface Callback {
        fun onErrorSubscription()

        fun onPurchaseSuccess()

        fun updateSubscriptionData(listOfSubscriptions: Map<String, Subscription>)
    }

    /**
     * Only clears the activity reference used to launch flows.
     */
    fun endConnection() {
        if (this::activityWeakReference.isInitialized) {
            activityWeakReference.clear()
        }
    }

    /**
     * Each call launches its own coroutine on the main dispatcher in a fresh scope. The counter is
     * read and then incremented, and once it reaches 5 the block is dropped. For example, when
     * retry is 3 the wait is 2^3 * 500 = 4000 ms.
     */
    fun connectionRetryPolicy(block: () -> Unit) {
        CoroutineScope(Job() + Dispatchers.Main).launch() {
            val retry = retryCounter.getAndIncrement()
            if (retry < maxRetry) {
                // exponential backoff: baseDelayMillis * 2^retry
                val delayMillis = 2.0.pow(retry.toDouble()).toFloat() * baseDelayMillis
                delay(delayMillis.toLong())
                block()
            }
        }
    }

    private fun resetConnectionRetryPolicyCounter() {
        retryCounter.set(1)
    }

    /**
     * These ids are sent in the product-details query and used as keys of mapOfSubscriptions.
     */
    companion object SubscriptionId {
        const val ANNUAL_SUBSCRIPTION = "annual_subscribe"
        const val ANNUAL_WITH_TRIAL_SUBSCRIPTION = "annual_subs_with_trial"
        const val THREE_MONTH_SUBSCRIPTION = "three_month_subscription"
    }
}
