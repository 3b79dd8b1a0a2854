/*
 * Purchase screen: a tab-linked pager of five feature slides, plus annual and three-month
 * subscription buttons that pass a product id to PurchasePresenter.makePurchase. The presenter
 * reports back through the PurchaseView methods: prices keyed by product id, the currently held
 * subscription, progress, messages and success. The same id strings are used in the click
 * handlers, in updateBtnSubscriptionState and in updateSubscriptionData, so they have to stay in
 * step.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase

import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.PurchaseItem
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.adapter.PurchaseAdapter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.MessageLayout
import kotlinx.android.synthetic.main.purchase_activity.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import org.koin.android.scope.currentScope

class PurchaseActivity : BaseActivity(), PurchaseView {
    @InjectPresenter
    lateinit var presenter: PurchasePresenter

    @ProvidePresenter
    fun providePresenter(): PurchasePresenter {
        // The presenter comes from the Koin scope tied to this activity and is handed to Moxy
        // through the generated binder.
        return currentScope.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_activity)
        initViews()
        initListeners()
    }

    private fun initViews() {
        // showMessage relies on this, so initViews must run before the presenter sends any
        // message.
        messageLayout = MessageLayout(this.purchaseRootLayout)

        val purchaseAdapter = PurchaseAdapter(getPurchaseList())
        purchaseViewPager.adapter = purchaseAdapter
        // Tabs are created from the pager's pages, one per item of getPurchaseList.
        purchaseTabLayout.setupWithViewPager(purchaseViewPager)
    }

    private fun getPurchaseList(): List<PurchaseItem> {
        // List order is page and tab order.
        return listOf(
            PurchaseItem(R.drawable.ic_range_board, R.string.text_access_hand_range),
            PurchaseItem(R.drawable.ic_select_hr_for_players, R.string.text_select_hr_players),
            PurchaseItem(R.drawable.ic_calculate_hr, R.string.text_calculate_hr_equity),
            PurchaseItem(R.drawable.ic_select_suits_hr, R.string.text_select_suits_hr),
            PurchaseItem(R.drawable.ic_assign_percent_hr, R.string.text_assign_percent_hr)
        )
    }

    private fun initListeners() {
        purchaseCloseBtn.onClick {
            onBackPressed()
        }
        annualSubscriptionLl.onClick {
            presenter.makePurchase(this, "annual_subscribe")
        }
        threeMonthSubscriptionLl.onClick {
            presenter.makePurchase(this, "three_month_subscription")
        }
    }

    override fun updateBtnSubscriptionState(subscription: Subscription) {
        // The held plan's button is disabled and dimmed to 30% white, and the other plan is
        // enabled in plain white; both annual ids count as annual. Any other id changes nothing,
        // and the trial button is enabled in either case.
        when (subscription.id) {
            "annual_subscribe", "annual_subs_with_trial" -> {
                annualSubscriptionLl.isEnabled = false
                annualSubscriptionTvTitle.textColor = ContextCompat.getColor(this, R.color.color_white_with_30_opqcity)
                annualSubscriptionTvPrice.textColor = ContextCompat.getColor(this, R.color.color_white_with_30_opqcity)

                threeMonthSubscriptionLl.isEnabled = true
                threeMonthSubscriptionTvTitle.textColor = ContextCompat.getColor(this, android.R.color.white)
                threeMonthSubscriptionTvPrice.textColor = ContextCompat.getColor(this, android.R.color.white)

                trialSubscriptionLl.isEnabled = true
            }
            "three_month_subscription" -> {
                annualSubscriptionLl.isEnabled = true
                annualSubscriptionTvTitle.textColor = ContextCompat.getColor(this, android.R.color.white)
                annualSubscriptionTvPrice.textColor = ContextCompat.getColor(this, android.R.color.white)

                threeMonthSubscriptionLl.isEnabled = false
                threeMonthSubscriptionTvTitle.textColor = ContextCompat.getColor(this, R.color.color_white_with_30_opqcity)
                threeMonthSubscriptionTvPrice.textColor = ContextCompat.getColor(this, R.color.color_white_with_30_opqcity)

                trialSubscriptionLl.isEnabled = true
            }
        }
    }

    /**
     * SkipStrategy keeps Moxy from storing and replaying this command, so a recreated activity
     * does not show progress left over from before.
     */
    @StateStrategyType(SkipStrategy::class)
    override fun showProgress() {
        // Calls PurchaseView's own default implementation, chosen explicitly because more than one
        // supertype declares it.
        super<PurchaseView>.showProgress()
    }

    @StateStrategyType(SkipStrategy::class)
    override fun hideProgress() {
        super<PurchaseView>.hideProgress()
    }

    override fun onPurchaseSuccess() {
        // The caller that started this screen for a result gets RESULT_OK; closing with the close
        // button finishes without setting it.
        setResult(RESULT_OK)
        finish()
    }

    override fun updateSubscriptionData(listOfSubscriptions: Map<String, Subscription>) {
        // A product missing from the map leaves the price text null, which clears it.
        annualSubscriptionTvPrice.text = listOfSubscriptions["annual_subscribe"]?.price
        threeMonthSubscriptionTvPrice.text = listOfSubscriptions["three_month_subscription"]?.price
    }

    override fun showMessage(messageRes: Int) {
        messageLayout.show(getString(messageRes))
    }
}
