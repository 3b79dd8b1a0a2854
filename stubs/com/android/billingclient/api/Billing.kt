// Stand-in for the Play Billing library (com.android.billingclient.api), a billing service that is
// not rebuilt. It answers unpaid: it connects at once and supports subscriptions, gives one
// SkuDetails per requested id, holds no purchases, and ends every billing flow with an error and no
// purchase. Only test code may hand it a purchase (BillingClient.heldPurchases).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import org.json.JSONObject

class BillingResult(val responseCode: Int)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String = json.optString("productId")
    val price: String = json.optString("price")
    val subscriptionPeriod: String = json.optString("subscriptionPeriod")
}

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val skus: List<String> = listOfNotNull(json.optString("productId").takeIf(String::isNotEmpty))
    val purchaseToken: String = json.optString("purchaseToken")
    val purchaseTime: Long = json.optLong("purchaseTime")
    val isAutoRenewing: Boolean = json.optBoolean("autoRenewing")
    val isAcknowledged: Boolean = json.optBoolean("acknowledged")
    /**
     * The state is always PURCHASED here, whatever the JSON holds. Play Billing reads it from the
     * purchase data, where a pending purchase gives PENDING.
     */
    val purchaseState: Int = PurchaseState.PURCHASED

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class SkuDetailsParams(val skus: List<String>, val type: String) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type = ""
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?, val oldSkuPurchaseToken: String?) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        private var oldSkuPurchaseToken: String? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun setSubscriptionUpdateParams(params: SubscriptionUpdateParams) =
            apply { oldSkuPurchaseToken = params.oldSkuPurchaseToken }
        fun build() = BillingFlowParams(skuDetails, oldSkuPurchaseToken)
    }

    class SubscriptionUpdateParams(val oldSkuPurchaseToken: String) {
        class Builder {
            private var token = ""
            fun setOldSkuPurchaseToken(token: String) = apply { this.token = token }
            fun build() = SubscriptionUpdateParams(token)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    var connectionState = ConnectionState.DISCONNECTED
        private set

    val isReady: Boolean
        get() = connectionState == ConnectionState.CONNECTED

    fun startConnection(listener: BillingClientStateListener) {
        connectionState = ConnectionState.CONNECTED
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    /**
     * The feature argument is ignored and the answer is always OK. Play Billing instead reports
     * whether the store on the device supports that feature.
     */
    fun isFeatureSupported(feature: String) = BillingResult(BillingResponseCode.OK)

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        // Each SkuDetails carries only productId and type, so price and subscriptionPeriod come
        // out as empty strings. Play Billing fills these from the store.
        val details = params.skus.map { SkuDetails(JSONObject().put("productId", it).put("type", params.type).toString()) }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details)
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), heldPurchases.toMutableList())

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
        listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK))

    /**
     * No payment can be made here: the flow ends at once with an error and no purchase.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = BillingResult(BillingResponseCode.ERROR)
        listener.onPurchasesUpdated(result, null)
        return result
    }

    class Builder(private val context: Context) {
        private var listener = PurchasesUpdatedListener { _, _ -> }
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * This builds even when setListener or enablePendingPurchases was never called, falling
         * back to a listener that does nothing. Play Billing's build() throws in those cases.
         */
        fun build() = BillingClient(listener)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
    }

    object ConnectionState {
        const val DISCONNECTED = 0
        const val CONNECTED = 2
    }

    object SkuType {
        const val SUBS = "subs"
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    companion object {
        /**
         * The purchases the store holds for this user: none. Test code alone may add one.
         */
        val heldPurchases = mutableListOf<Purchase>()

        fun newBuilder(context: Context) = Builder(context)
    }
}
