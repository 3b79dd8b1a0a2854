/*
 * Shows the settings screen as an expandable list of language, odds-representation switch and
 * iteration-count entries, backed by SettingsPresenter. On create it reads the stored values
 * through the presenter into SettingsItemsAdapter. Child clicks and switch toggles are mapped back
 * to presenter save calls. When the iteration-count preference changes, the adapter is refreshed
 * from the presenter so the list shows the new choice.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.ImageView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.services.analytics.AnalyticsLogger
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.list.IterationsCount
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.list.SettingsItemsAdapter
import org.jetbrains.anko.onChildClick
import org.jetbrains.anko.onClick
import org.koin.android.ext.android.inject
import java.util.Locale

class SettingsActivity : BaseActivity(), SettingsView {
    @InjectPresenter
    lateinit var presenter: SettingsPresenter

    /**
     * Assigned in initView, which must run before the click handler or onSharedPreferenceChanged
     * reads it.
     */
    private lateinit var settingsAdapter: SettingsItemsAdapter
    val analyticsLogger: AnalyticsLogger by inject()
    private val switchListener = object : SettingsItemsAdapter.OnSwitchCheckListener {
        override fun onCheckedChange(isChecked: Boolean) {
            analyticsLogger.logSwitchOddsSubscriptionEvent(isChecked)
            presenter.saveIsOddsRepresentation(isChecked)
        }
    }

    /**
     * Moxy method for providing a presenter
     */
    @ProvidePresenter
    fun provide(): SettingsPresenter {
        // Resolves the presenter from Koin, so Moxy receives an instance already wired with its
        // SettingsRepository.
        val presenter: SettingsPresenter by inject()
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        // initView runs after setContentView because it looks up settingsList in the inflated
        // layout, and initListeners relies on the adapter it creates.
        initView()
        initListeners()
    }

    /**
     * Only the iterations-count key is handled here; every other key is passed on to BaseActivity.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.ITERATIONS_COUNT" -> {
                // The stored Float is turned back into an IterationsCount via fromFloat, and the
                // notify redraws the list so the checked row follows the saved value.
                settingsAdapter.iterationsCount = IterationsCount.fromFloat(presenter.getIterationsCount())
                settingsAdapter.notifyDataSetChanged()
            }
            else -> super.onSharedPreferenceChanged(sharedPreferences, key)
        }
    }

    private fun initView() {
        val appLanguage = presenter.getAppLanguage()
        val isOddsRepresentationEnabled = presenter.getIsOddsRepresentation()
        val iterationsCount = presenter.getIterationsCount()

        settingsAdapter = SettingsItemsAdapter(switchListener = switchListener)

        findViewById<ExpandableListView>(R.id.settingsList).setAdapter(settingsAdapter)

        settingsAdapter.selectedLanguage = appLanguage
        settingsAdapter.checkedSwitcher = isOddsRepresentationEnabled
        settingsAdapter.iterationsCount = IterationsCount.fromFloat(iterationsCount)
        // The fields are set after setAdapter, so this notify is what makes the first draw show
        // the stored language, switch and count.
        settingsAdapter.notifyDataSetChanged()
    }

    private fun initListeners() {
        findViewById<ExpandableListView>(R.id.settingsList).onChildClick { _, _, groupPosition, childPosition, _ ->
            val clickedItem =
                settingsAdapter.data.get(settingsAdapter.dataHeaders.get(groupPosition))?.get(childPosition)

            // Children are matched by string, either a Locale language code or
            // IterationsCount.toString(). For example, a tap on the HALF_X row saves HALF_X.value,
            // while an unmatched item does nothing.
            when (clickedItem) {
                Locale.ENGLISH.language -> presenter.saveAppLanguage(Locale.ENGLISH.language)
                Locale.CHINESE.language -> presenter.saveAppLanguage(Locale.CHINESE.language)
                IterationsCount.UNLIMITED.toString() ->
                    presenter.saveIterationsCount(IterationsCount.UNLIMITED.value)
                IterationsCount.HALF_X.toString() ->
                    presenter.saveIterationsCount(IterationsCount.HALF_X.value)
                IterationsCount.X.toString() ->
                    presenter.saveIterationsCount(IterationsCount.X.value)
                IterationsCount.TWO_X.toString() ->
                    presenter.saveIterationsCount(IterationsCount.TWO_X.value)
                IterationsCount.FOUR_X.toString() ->
                    presenter.saveIterationsCount(IterationsCount.FOUR_X.value)
                IterationsCount.TEN_X.toString() ->
                    presenter.saveIterationsCount(IterationsCount.TEN_X.value)
            }

            // Returning true marks the child click as handled.
            true
        }

        findViewById<ImageView>(R.id.backBtn).onClick { onBackPressed() }
    }
}
