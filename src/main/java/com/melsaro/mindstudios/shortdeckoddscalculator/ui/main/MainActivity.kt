/*
 * Drives the main odds screen: views show the board, hands and dead cards that the presenter
 * pushes in, and user input (keyboard taps, hand clicks, drawer items, calculate) goes back to the
 * presenter. Card entry runs on shared state: lastSelectedCardHolder is the board or hand being
 * edited, selectedCardPosition and selectedHandPosition name the slot, and
 * presenter.isAddingDeadCard sends keyboard input to the dead-cards row instead. The keyboard
 * slides in and out over 500 ms while the hands list's bottom margin changes to keep hands
 * visible. While a calculation runs, an overlay blocks touches and the editing controls are
 * disabled.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.RankType
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.defaultItemAnimatorWithCallbacks
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.goToMarket
import com.melsaro.mindstudios.shortdeckoddscalculator.mapper.CardResourceMapper
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.about_us.AboutUsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.HandRangeActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list.DrawerItem
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list.DrawerItemsAdapter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list.Language
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.recycler.HandsAdapter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.HandRangeAvailableDialog
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.PurchaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.SettingsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.tutorial.TutorialActivity.TutorialType
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.BoardView
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.CardHolder
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.CardHolderView
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.HandBottomSheetDialog
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.HandView
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.MessageLayout
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.ProgressBarAnimation
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.dead_cards.CardAction
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.keyboard.KeyAction
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.keyboard.KeyView
import com.galleno.poker.HandEquity
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.email
import org.jetbrains.anko.okButton
import org.jetbrains.anko.onCheckedChange
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onGroupClick
import org.jetbrains.anko.onTouch
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.koin.android.scope.currentScope

class MainActivity : BaseActivity(), MainView, MainInteractor.Callback {

    /**
     * Filled in by Moxy through MainActivity$$PresentersBinder, which gets the instance from
     * providePresenter().
     */
    @InjectPresenter
    lateinit var presenter: MainPresenter

    /**
     * Resolved lazily from the Koin scope tied to this activity, so the first use creates the
     * adapter.
     */
    private val drawerAdapter: DrawerItemsAdapter by currentScope.inject()

    val handsAdapter: HandsAdapter by currentScope.inject()

    /**
     * Assigned in onCreate before any activity result can arrive, because onActivityResult
     * forwards to it.
     */
    private lateinit var mainInteractor: MainInteractor
    private lateinit var handRangeAvailableDialog: HandRangeAvailableDialog
    private lateinit var handBottomDialog: HandBottomSheetDialog

    /**
     * Set as soon as a show or hide animation starts, not when it ends, so a repeated call during
     * the 500 ms animation does nothing.
     */
    private var keyboardIsShowing = false
    private lateinit var progressBarAnimation: ProgressBarAnimation

    /**
     * Passed to presenter.runCalculation so the single calculate button can either start or stop a
     * run.
     */
    private var isCalculationRunning = false

    /**
     * While value is true the playForeground overlay swallows touches and reset, add, undo and the
     * rule checkbox are disabled; false restores them.
     */
    private fun setCalculationRunning(value: Boolean) {
        with(playForeground) {
            visibility = if (value) View.VISIBLE else View.GONE
        }
        with(resetBtn) {
            isEnabled = !value
        }
        with(addPlayerBtn) {
            isEnabled = !value
        }
        with(undoBtn) {
            isEnabled = !value
        }
        with(cbSetBeatsStraight) {
            isEnabled = !value
        }
        isCalculationRunning = value
    }

    /**
     * Any assignment unselects the previous holder, leaves dead-card mode and resets both
     * positions to Int.MIN_VALUE. Callers must therefore assign the holder first and the positions
     * after it, as the board and hand click handlers do.
     */
    var lastSelectedCardHolder: CardHolderView? = null
        set(value) {
            field?.unselectCards()
            field = value
            presenter.isAddingDeadCard = false
            selectedCardPosition = Int.MIN_VALUE
            selectedHandPosition = Int.MIN_VALUE
            // Only a real holder clears the dead-card selection; null leaves it to hideKeyboard,
            // which clears it anyway.
            if (field != null) deadCardsView.resetSelected()
        }

    /**
     * Called by the presenter binder; the instance comes from the activity's Koin scope.
     */
    @ProvidePresenter
    fun providePresenter(): MainPresenter = currentScope.get()


    /**
     * Order matters: views must exist before initViews and initListeners touch them, and loadPlay
     * runs last so the pushed play lands on wired views and adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        mainInteractor = MainInteractor(this)

        initViews()
        initListeners()

        presenter.loadPlay()
    }

    override fun applyRanges(listOfRanges: Pair<List<Range>, List<ShortcutRange>>) {
        // rangeHandPosition tells the adapter which hand the returned ranges belong to.
        handsAdapter.applyRanges(listOfRanges, rangeHandPosition)
    }

    override fun updateProgress(percents: Double) {
        pbCalculate.progress = percents.toInt()
    }


    override fun updateEquity(equity: Array<HandEquity>) {
        handsAdapter.updateEquity(equity)
    }

    override fun onSuccessSubscribe() {
        goToRangeScreen()
    }

    /**
     * Index of the hand whose range screen is opened; set from either the keyboard or the hand's
     * own range button, and sent on as a one-based player number.
     */
    var rangeHandPosition = 0
    override fun onBackPressed() {
        // Back first closes the drawer, then the keyboard, and only then leaves the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers()
        } else if (keyboardIsShowing) hideKeyboard()
        else super.onBackPressed()
    }

    override fun setKeyboardCards(selectedCards: Set<Card>, deadCards: Set<Card>) {
        // Copied into new mutable sets so the keyboard's sets are separate from the presenter's.
        keyboard.selectedCards = selectedCards.toMutableSet()
        keyboard.deadCards = deadCards.toMutableSet()
    }

    override fun applySettings(isOddsRepresentation: Boolean) {
        handsAdapter.applySettings(isOddsRepresentation)
    }

    override fun applyPlay(board: Board, hands: List<Hand>, deadCards: Set<Card>, threeOfKindBeatsStraight: Boolean) {
        // The listener is removed before isChecked is set so that restoring a saved play does not
        // clear equity or report a rule change; it is then attached again.
        cbSetBeatsStraight.setOnCheckedChangeListener(null)
        cbSetBeatsStraight.isChecked = threeOfKindBeatsStraight
        // Applies the saved rule before any hand value is shown.
        RankType.changeRules(threeOfKindBeatsStraight)
        cbSetBeatsStraight.onCheckedChange { _, value ->
            presenter.clearEquity(true)
            presenter.changeThreeOfKindBeatsStraight(value)
            handsAdapter.changeRules(value)
        }

        // Each board card goes to the slot with the same index, so a three-card board fills slots
        // 0 to 2.
        board.cards.forEachIndexed { index, card ->
            this.board.setCardResource(index, CardResourceMapper.cardStringToResource(card.toString()))
        }
        handsAdapter.setItems(hands)
        deadCardsView.setDeadCards(deadCards)
    }

    override fun reCountHandsValue(handList: List<Hand>) {
        handsAdapter.setItems(handList)
    }

    override fun updateCalculateProcessingUI(handList: List<Hand>, progress: Int) {
        handsAdapter.setItems(handList)
        // Animates from the bar's current value to the new one, e.g. from 40 to 65, instead of
        // jumping.
        progressBarAnimation = ProgressBarAnimation(pbCalculate, pbCalculate.progress.toFloat(), progress.toFloat())
        pbCalculate.startAnimation(progressBarAnimation)
    }

    override fun showKeyboard() {
        if (!keyboardIsShowing) {
            // Moves the keyboard up by its own height.
            ObjectAnimator.ofFloat(keyboard, View.TRANSLATION_Y, -keyboard.height.toFloat()).apply {
                doOnEnd {
                    // Gives the list a bottom margin of keyboard height minus bottomBackground
                    // height, e.g. 320 − 80 = 240 px, so the last hands stay above the keyboard,
                    // then scrolls to the hand being edited.
                    val bottomMargin = keyboard.height - bottomBackground.height
                    val lp = handsList.layoutParams as ConstraintLayout.LayoutParams
                    lp.bottomMargin = bottomMargin
                    handsList.requestLayout()

                    if (selectedHandPosition >= 0)
                        handsList.scrollToPosition(selectedHandPosition)
                }
                duration = 500
                start()
            }
            keyboardIsShowing = true
        }
    }

    override fun hideKeyboard() {
        if (keyboardIsShowing) {
            // The list margin is reset when the slide-down starts, so the list grows while the
            // keyboard moves away.
            ObjectAnimator.ofFloat(keyboard, View.TRANSLATION_Y, 0f).apply {
                doOnStart {
                    val lp = handsList.layoutParams as ConstraintLayout.LayoutParams
                    lp.bottomMargin = 0
                    handsList.requestLayout()
                }
                duration = 500
                start()
            }
            keyboardIsShowing = false
        }
        // Runs even if the keyboard was already hidden, so the card selection and dead-card
        // selection are always cleared.
        lastSelectedCardHolder = null

        deadCardsView.resetSelected()
    }

    override fun showProgress() {
        // Starts from zero so each run's animation begins at an empty bar.
        pbCalculate.progress = 0
        pbCalculate.visibility = View.VISIBLE
        setCalculationRunning(true)
        calculateBtn.setImageResource(R.drawable.ic_stop)
    }

    override fun hideProgress() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        pbCalculate.visibility = View.INVISIBLE
        setCalculationRunning(false)
        calculateBtn.setImageResource(R.drawable.ic_calculate)
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: Int) {
        showMessage(getString(message))
    }

    override fun showNotEnoughCardsMessage(pickCardsSize: Int) {
        // pickCardsSize is put into the string resource, e.g. 2 for a message asking for at least
        // two cards.
        messageLayout.show(getString(R.string.least_card_to_run, pickCardsSize))
    }

    override fun showError(error: String) {
        messageLayout.show(error)
    }

    override fun showUndoBtn() {
        undoBtn.visibility = View.VISIBLE
    }

    override fun hideUndoBtn() {
        undoBtn.visibility = View.INVISIBLE
    }

    override fun showAddDeadCardBtn() {
        deadCardsView.showAddDeadCardBtn()
    }

    override fun hideAddDeadCardBtn() {
        deadCardsView.hideAddDeadCardBtn()
        hideKeyboard()
    }

    override fun showResetDeadCardBtn() {
        deadCardsView.showResetDeadCardBtn()
    }

    override fun hideResetDeadCardBtn() {
        deadCardsView.hideResetDeadCardBtn()
    }

    private fun initViews() {
        // Replaces the messageLayout property with a new MessageLayout bound to the root
        // playActivity view.
        messageLayout = MessageLayout(playActivity)
        handRangeAvailableDialog = HandRangeAvailableDialog.newInstance(allowHandRangeCallback)
        menuItems.setAdapter(drawerAdapter)
        with(handsList) {
            // Keeps up to 10 recycled rows of view type 0.
            recycledViewPool.setMaxRecycledViews(0, 10)
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = handsAdapter
            itemAnimator = defaultItemAnimatorWithCallbacks {
                // The callback given to defaultItemAnimatorWithCallbacks posts a full rebind of
                // the hands list 500 ms later.
                handsList.postDelayed({ handsAdapter.notifyDataSetChanged() }, 500)
            }
        }
        handBottomDialog = HandBottomSheetDialog(this)
    }


    private fun initListeners() {
        playActivity.onClick {
            hideKeyboard()
        }

        // Returns false so the list still scrolls and handles the touch; the keyboard only hides
        // when the finger lifts.
        handsList.onTouch { _, event ->
            if (event.action == MotionEvent.ACTION_UP) hideKeyboard()
            false
        }

        // The range button is disabled for board cards because ranges apply only to hands; the
        // holder is assigned before the position because the setter resets positions.
        board.onCardClicked = { cardPosition ->
            keyboard.setEnabledHandRangeButton(false)
            with(this@MainActivity) {
                if (lastSelectedCardHolder != board) lastSelectedCardHolder = board
                selectedCardPosition = cardPosition

                showKeyboard()
            }
        }

        // consumes clicks on the overlay shown while a calculation is running
        playForeground.setOnClickListener { }

        addPlayerBtn.onClick {
            presenter.addHand()
        }

        undoBtn.onClick {
            presenter.undo()
        }

        resetBtn.onClick {
            presenter.resetPlay()
        }

        menuBtn.onClick {
            drawerLayout.openDrawer(Gravity.START)
        }

        closeDrawerIc.onClick {
            drawerLayout.closeDrawers()
        }

        // Groups that have language children expand or collapse. Any other group goes to
        // drawerMenuClickListener; returning true stops the list's own expand handling.
        menuItems.onGroupClick { _, _, groupPosition, _ ->
            val children = drawerAdapter.data[drawerAdapter.dataHeaders[groupPosition]] as ArrayList<Language>?
            if (children != null
                && children.isNotEmpty()
            ) {
                if (menuItems.isGroupExpanded(groupPosition)) {
                    menuItems.collapseGroup(groupPosition)
                } else {
                    menuItems.expandGroup(groupPosition)
                }
            } else drawerMenuClickListener.onGroupClick(drawerAdapter.dataHeaders[groupPosition])
            true
        }

        calculateBtn.onClick {
            // The same button starts or stops a run; the current hands and the rule checkbox
            // travel with the request.
            presenter.runCalculation(
                isCalculationRunning,
                handsAdapter.hands,
                cbSetBeatsStraight.isChecked
            )
        }

        keyboard.keyActionListener = keyboardActionListener

        handsAdapter.handClickListener = handClickListener

        deadCardsView.cardActionListener = deadCardActionListener

        handBottomDialog.handActionSelectListener = handActionSelectListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so results from PurchaseActivity, started with
        // MainInteractor.REQUEST_SUBSCRIPTION, reach the interactor.
        mainInteractor.onActivityResult(requestCode, resultCode, data)
    }

    private fun onCardSelected(card: Card) {
        // Chooses the presenter call by holder type; with a null holder the card is ignored.
        when (lastSelectedCardHolder) {
            is BoardView -> checkAndSelectCardInBoard(card)
            is HandView -> checkAndSelectCardInHand(card)
        }
    }

    /**
     * Int.MIN_VALUE means no slot selected; the checks below test for negatives.
     */
    var selectedHandPosition = Int.MIN_VALUE
    var selectedCardPosition = Int.MIN_VALUE

    private fun checkAndSelectCardInHand(card: Card) {
        // A hand card needs both indexes; when a board card is being edited the hand index stays
        // negative and nothing is sent.
        if (selectedCardPosition >= 0 && selectedHandPosition >= 0) {
            presenter.selectCardInHand(selectedHandPosition, selectedCardPosition, card)
        }
    }

    private fun checkAndSelectCardInBoard(card: Card) {
        if (selectedCardPosition < 0) return
        presenter.selectCardInBoard(selectedCardPosition, card)
    }

    override fun goToRangeScreen() {
        // Does nothing while a board card is selected, since a range belongs to a hand.
        if (lastSelectedCardHolder is BoardView) return

        startActivity<HandRangeActivity>(
            HandRangeActivity.RANGE_LIST to handsAdapter.hands[rangeHandPosition].listOfRanges,
            HandRangeActivity.PLAYER_POSITION to rangeHandPosition + 1
        )
    }

    override fun showDialogAvailHandRange() {
        // The isInitialized check covers calls that arrive before initViews has created the
        // dialog.
        if (::handRangeAvailableDialog.isInitialized) handRangeAvailableDialog.show(this)
    }

    override fun hideDialogAvailHandRange() {
        if (::handRangeAvailableDialog.isInitialized) handRangeAvailableDialog.hide()
    }

    override fun showRateUs() {
        RateUsDialog.newInstance(rateUsCallback).show(this)
    }

    override fun rateUs() {
        goToMarket()
    }

    override fun showTutorialRange() {
        if (lastSelectedCardHolder is BoardView) return

        // A range list that is not an ArrayList is sent as an empty list instead of failing the
        // cast.
        val rangeIntent = Intent(this, HandRangeActivity::class.java).apply {
            putParcelableArrayListExtra(
                HandRangeActivity.RANGE_LIST, handsAdapter.hands[rangeHandPosition].listOfRanges as?
                        ArrayList<Range> ?: ArrayList()
            )
            putExtra(HandRangeActivity.PLAYER_POSITION, (rangeHandPosition + 1))
        }

        val tutorialIntent = Intent(this, TutorialActivity::class.java).apply {
            putExtra(TutorialActivity.TYPE_TUTORIAL, TutorialType.RANGE)
        }
        // The tutorial is launched above the range screen, so closing the tutorial leaves the user
        // on the range screen for the same hand.
        startActivities(arrayOf(rangeIntent, tutorialIntent))
    }

    override fun onDestroy() {
        // Lets the dialog release what it holds before the activity is torn down.
        handRangeAvailableDialog.onDestroy()
        super.onDestroy()
    }

    override fun showHandRangeError() {
        alert(
            getString(R.string.hand_range_error_message),
            getString(R.string.hand_range_error_title)
        ) {
            okButton { }
        }.show()
    }

    override fun showPurchaseScreen() {
        startActivityForResult<PurchaseActivity>(MainInteractor.REQUEST_SUBSCRIPTION)
    }

    override fun subscriptionUpdate(subscription: Subscription?) {}

    // callbacks ------------------------------------------
    private val keyboardActionListener = object : KeyAction {
        // In dead-card mode the key adds a dead card and the whole row goes to the presenter.
        // Otherwise it fills the selected slot, reports the card for the current position, then
        // moves on. A two-slot hand opened at slot 0 moves to slot 1 after the first tap, and the
        // second tap closes the keyboard.
        override fun onCardSelect(view: KeyView) {
            when {
                presenter.isAddingDeadCard -> {
                    deadCardsView.addDeadCard(Card(view.cardStringRepresentation))
                    presenter.changeDeadCards(deadCardsView.getDeadCards())
                }
                !presenter.isAddingDeadCard -> {
                    val card = lastSelectedCardHolder
                    if (card != null) {
                        card.setSelectedCardResource(CardResourceMapper.cardStringToResource(view.cardStringRepresentation))

                        // Sent before selectedCardPosition is increased, so the presenter gets the
                        // slot that was just filled.
                        onCardSelected(Card(view.cardStringRepresentation))

                        when {
                            card.hasNext() -> {
                                card.selectNext()
                                ++selectedCardPosition
                            }
                            !card.hasNext() -> {
                                hideKeyboard()
                                card.unselectCards()
                            }
                        }
                    }
                }
            }
        }

        // Deleting blanks the current slot and sends an empty Card() for it, then steps back one
        // slot; at the first slot the keyboard closes.
        override fun onDeleteClick() {
            when {
                presenter.isAddingDeadCard -> {
                    deadCardsView.deleteDeadCard()
                    presenter.changeDeadCards(deadCardsView.getDeadCards())
                }
                !presenter.isAddingDeadCard -> {
                    lastSelectedCardHolder?.let {
                        it.setSelectedCardResource(CardResourceMapper.cardStringToResource())
                        onCardSelected(Card())
                        if (it.hasPrev()) {
                            it.selectPrev(); --selectedCardPosition
                        } else {
                            hideKeyboard()
                        }
                    }
                }
            }
        }

        override fun onRangeClick() {
            // The keyboard's range button acts on the hand being edited.
            rangeHandPosition = selectedHandPosition
            presenter.goToRangeScreen()
        }

        override fun onHideKeyboardClick() {
            hideKeyboard()
        }
    }

    private val handClickListener = object : HandsAdapter.OnHandClickListener {
        override fun onItemClick() {
            hideKeyboard()
        }

        override fun onRangeClick(handPosition: Int) {
            rangeHandPosition = handPosition
            presenter.goToRangeScreen()
        }

        override fun statisticsOnClick(position: Int) {
            handsAdapter.changeVisibleStatistics(position)
        }

        override fun removeHand(handPosition: Int) {
            // The keyboard is closed first if the removed hand is the one being edited, so no
            // selection points at a removed row.
            if (selectedHandPosition == handPosition)
                hideKeyboard()

            handsAdapter.removeHand(handPosition)
            presenter.removeHand(handPosition)
        }

        // The range button is enabled because a hand is being edited; the holder is assigned
        // before the positions since the setter resets them.
        override fun handCardSelected(hand: CardHolder, handPosition: Int, cardPosition: Int) {
            keyboard.setEnabledHandRangeButton(true)
            with(this@MainActivity) {
                if (lastSelectedCardHolder != hand) lastSelectedCardHolder = hand as CardHolderView
                selectedCardPosition = cardPosition
                selectedHandPosition = handPosition

                showKeyboard()
            }
        }

        override fun onLongClick(handPosition: Int, handIsFold: Boolean) {
            // The last argument is true when only one hand remains.
            handBottomDialog.show(handPosition, handIsFold, handsAdapter.hands.size == 1)
        }
    }

    private val drawerMenuClickListener = object : DrawerItemsAdapter.OnDrawerItemClickListener {
        override fun onGroupClick(item: DrawerItem) {
            // Each drawer entry opens a screen, a web page, mail, or the presenter's rating flow.
            when (item) {
                DrawerItem.PURCHASE -> startActivity<PurchaseActivity>()
                DrawerItem.SETTINGS -> startActivity<SettingsActivity>()
                DrawerItem.ABOUT_US -> startActivity<AboutUsActivity>()
                DrawerItem.TUTORIAL -> startActivity<TutorialActivity>(TutorialActivity.TYPE_TUTORIAL to TutorialType.MAIN)
                DrawerItem.WEBSITE -> browse("https://calculator.example")
                DrawerItem.RATING -> presenter.rateUs()
                DrawerItem.CONTACT_US -> email("support@calculator.example")
            }
        }
    }

    private val rateUsCallback = object : RateUsDialog.Callback {
        override fun maybeLater() {
            presenter.maybeLaterRateUs()
        }

        override fun rejectClick() {
            presenter.rejectRateUs()
        }

        override fun rateUsClick() {
            presenter.rateUsClick()
        }
    }

    private val handActionSelectListener = object : HandBottomSheetDialog.HandActionSelectListener {
        override fun onFoldClick(handPosition: Int) {
            presenter.foldHand(handPosition)
        }

        override fun onUnfoldClick(handPosition: Int) {
            presenter.unfoldHand(handPosition)
        }

        override fun onDeleteClick(handPosition: Int) {
            // The same removal as the hand's remove button, keyboard included.
            handClickListener.removeHand(handPosition)
        }

    }

    private val deadCardActionListener = object : CardAction {
        override fun onAddDeadCardClick() {
            // Clearing the holder also turns dead-card mode off through the setter, so this
            // happens before the presenter is asked to start adding dead cards.
            lastSelectedCardHolder = null
            keyboard.setEnabledHandRangeButton(false)
            presenter.onAddDeadCardClick()
        }

        override fun onResetDeadCardsClick() {
            // The presenter resets the dead cards before the keyboard is hidden.
            presenter.resetDeadCards()
            hideKeyboard()
        }

    }

    private val allowHandRangeCallback = object : HandRangeAvailableDialog.Callback {
        override fun checkRangeClick() {
            // Confirming the dialog sends the user to the range screen through the presenter.
            presenter.goToRangeScreen()
        }

        override fun rejectClick() {
            presenter.closeAvailableHandRangeDialog()
        }
    }
}
