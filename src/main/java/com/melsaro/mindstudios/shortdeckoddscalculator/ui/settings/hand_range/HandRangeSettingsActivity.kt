/*
 * Shows the hand range settings screen and forwards each user change to
 * HandRangeSettingsPresenter, which persists it. Saved values come back through applySettings when
 * the presenter attaches. Listeners are wired once in onCreate after the layout is inflated.
 * Choosing a combo representation updates the label and closes the selector locally, besides
 * telling the presenter.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range

import android.os.Bundle
import android.view.View
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.dimView
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.openUrl
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings.ComboRepresentationType
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings.ComboRepresentationType.COMBO_COUNTS
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings.ComboRepresentationType.NONE
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings.ComboRepresentationType.WEIGHTS
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity.TutorialType.RANGE
import kotlinx.android.synthetic.main.activity_hand_range_settings.*
import org.jetbrains.anko.onCheckedChange
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.koin.android.scope.currentScope

class HandRangeSettingsActivity: BaseActivity(), HandRangeSettingsView {

    /**
     * Filled in by the presenters binder; reading it before binding throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter lateinit var presenter: HandRangeSettingsPresenter

    /**
     * Resolves the presenter from the Koin scope tied to this activity; the binder's
     * providePresenter calls this.
     */
    @ProvidePresenter fun providePresenter(): HandRangeSettingsPresenter = currentScope.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hand_range_settings)
        // Must follow setContentView, because the synthetic view properties used in initListeners
        // look up views in the inflated layout.
        initListeners()
    }

    /**
     * Called by the presenter on attach; each boolean goes to its switch and the combo type to its
     * label.
     */
    override fun applySettings(handRangeSettings: HandRangeSettings) {
        rangeSliderSwitch.setChecked(handRangeSettings.isReverseModeSlider)
        autoAddSwitch.setChecked(handRangeSettings.isAutoAddCell)
        viewCardRemovalSwitch.setChecked(handRangeSettings.isCardRemovalEffect)
        // nameRes is a string resource id, so getString turns it into the label text.
        comboTypeTv.setText(getString(handRangeSettings.typeComboRepresentation.nameRes))
    }

    private fun initListeners() {
        glossaryTv.onClick { openUrl(getString(R.string.glossaryUrl)) }
        // Toggles the combo representation selector
        comboCountsDetailsLl.onClick {
            // The flag is true when selectorComboDetailsLl is INVISIBLE or GONE and false when it
            // is VISIBLE.
            selectorComboDetailsLl.dimView(selectorComboDetailsLl.visibility != View.VISIBLE, 0L)
        }
        selectComboCountsTv.onClick { selectComboRepresentation(COMBO_COUNTS) }
        selectWeightsTv.onClick { selectComboRepresentation(WEIGHTS) }
        selectNoneTv.onClick { selectComboRepresentation(NONE) }
        tutorialTv.onClick {
            // Opens the tutorial with TYPE_TUTORIAL set to RANGE so it shows the range tutorial.
            startActivity<TutorialActivity>(TutorialActivity.TYPE_TUTORIAL to RANGE)
        }

        // The switch labelled as the range slider is stored in the isReverseModeSlider field
        // through saveIsTopSlider.
        rangeSliderSwitch.onCheckedChange { _, isChecked -> presenter.saveIsTopSlider(isChecked) }
        autoAddSwitch.onCheckedChange { _, isChecked -> presenter.saveIsAutoAddCell(isChecked) }
        viewCardRemovalSwitch.onCheckedChange { _, isChecked ->
            presenter.saveIsViewCardRemovalEffect(
                isChecked
            )
        }
        // The close button acts exactly like the system back action.
        hrSettingsCloseBtn.onClick { onBackPressed() }
    }

    private fun selectComboRepresentation(comboTypeRepresentation: ComboRepresentationType) {
        presenter.selectComboTypeRepresentation(comboTypeRepresentation)
        // The label is set here at once, because applySettings only runs when the presenter
        // attaches.
        comboTypeTv.setText(getString(comboTypeRepresentation.nameRes))
        // Passes false, the same value the toggle above passes while the selector is visible, so
        // picking an option closes the selector.
        selectorComboDetailsLl.dimView(false, 0L)
    }
}
