/*
 * Runs the hand-range editor screen. It wires a range board, a suits panel, a horizontal shortcut
 * list and two sliders together, and tells the presenter to recount combos after most edits. The
 * widgets never call each other directly: each one reports through one of the anonymous callback
 * objects held in fields, and those route the event to the other widgets by view id. The presenter
 * comes from providePresenter, which gives it the player position from the intent, and it sends
 * results back through the HandRangeView overrides. Views are wired in onCreate after
 * setContentView. The shortcut list gets its adapter and layout manager only on its first
 * pre-draw, once widths are known.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.percentProgress
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.roundDoubleValueToString
import com.melsaro.mindstudios.shortdeckoddscalculator.mapper.CardResourceMapper
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.recycler.ShortcutsLayoutManager
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.recycler.ShortcutsRangeAdapter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.recycler.ShortcutsRangeDecorator
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.weighted_arithmetic.WeightedArithmeticBottomDialog
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range.HandRangeSettingsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board.RangeBoardAction
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board.RangeBoardLayout
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.suits_panel.SuitsRangeAction
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.suits_panel.SuitsRangePanelLayout

import kotlin.math.roundToInt

import org.jetbrains.anko.dip
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onSeekBarChangeListener
import org.jetbrains.anko.startActivity
import org.koin.android.scope.currentScope

class HandRangeActivity: BaseActivity(), HandRangeView{

    @InjectPresenter
    lateinit var presenter: HandRangePresenter

    /**
     * Assigned in initRv during onCreate, so any callback or view method that touches it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var shortcutsRangeAdapter: ShortcutsRangeAdapter

    /**
     * Selecting a shortcut marks it in the adapter and loads it into the board. It then makes the
     * board's follow-up calls and recounts combos, so the board, the shortcut highlight and the
     * combo info stay in step.
     */
    private val shortcutCallback = object : ShortcutsRangeAdapter.Callback {
        override fun onShortcutSelect(shortcutRange: ShortcutRange) {
            shortcutsRangeAdapter.selectShortCut(shortcutRange)
            findViewById<RangeBoardLayout>(R.id.rangeBoard).apply {
                setShortcutRange(shortcutRange)
                onSelectedRangesSuccess()
                onSelectShortcutSuccess()
            }
            presenter.reCalculateComboCount()
        }
    }

    /**
     * Receives the board's events. Slider selections are mirrored onto the suits panel, added
     * ranges update which shortcuts look selected, and tapping a range resets the percent slider.
     */
    private val rangeBoardAction = object : RangeBoardAction {
        override fun onSelectSliderSuccess(selectedRanges: List<Range>) {
            findViewById<SuitsRangePanelLayout>(R.id.suitsPanelLayout).onSelectRanges(selectedRanges)
        }

        override fun onRecalculateGeneralCount() {
            presenter.reCalculateComboCount()
        }

        override fun onAddedRangeChange(addedListOfRange: List<Range>) {
            shortcutsRangeAdapter.changeSelectState(addedListOfRange)
        }

        // The board reports the shortcut step back here, and the activity answers by calling
        // addRangeShortcut on that same board.
        override fun onSelectShortcutSuccess() {
            findViewById<RangeBoardLayout>(R.id.rangeBoard).addRangeShortcut()
        }

        override fun onRangeTap() {
            resetPercentSlider()
        }

        override fun onRangesSelected(listOfRanges: List<Range>) {
            findViewById<SuitsRangePanelLayout>(R.id.suitsPanelLayout).updateSelectedSuits(listOfRanges)
        }

    }

    /**
     * Receives the suits panel's events. Each change made to the board is followed by a combo
     * recount, and the done action closes the screen.
     */
    private val suitPanelAction = object : SuitsRangeAction {
        override fun onSelectSuitsForRangeType(isSelected: Boolean, pairOfSuits: Pair<Suit, Suit>) {
            findViewById<RangeBoardLayout>(R.id.rangeBoard).onSuitSelected(isSelected, pairOfSuits)
            presenter.reCalculateComboCount()
        }

        override fun selectWeightedArithmetic() {
            WeightedArithmeticBottomDialog(this@HandRangeActivity).apply {
                callback = arithmeticWeightedCallback
                show()
            }
        }

        // The selected shortcut is handed to the presenter before leaving. onBackPressed then also
        // notifies the presenter.
        override fun onDone() {
            presenter.done(shortcutsRangeAdapter.getSelectedShortcut())
            onBackPressed()
        }

        override fun onRemoveRange() {
            findViewById<RangeBoardLayout>(R.id.rangeBoard).removeRange()
            presenter.reCalculateComboCount()
        }

        override fun onAddRange() {
            findViewById<RangeBoardLayout>(R.id.rangeBoard).addRange()
            presenter.reCalculateComboCount()
        }
    }

    /**
     * Declared after suitPanelAction but read only when the dialog is opened, after construction,
     * so it is already set by then.
     */
    private val arithmeticWeightedCallback = object : WeightedArithmeticBottomDialog.Callback {
        override fun onApplyWeight(percent: Int) {
            findViewById<RangeBoardLayout>(R.id.rangeBoard).onWeightedArithmeticApply(percent)
            presenter.reCalculateComboCount()
        }
    }

    /**
     * Called through the generated binder. It takes the presenter from the Koin scope and sets
     * playerPosition from the intent, which defaults to 0 when the extra is absent.
     */
    @ProvidePresenter
    fun providePresenter(): HandRangePresenter{
        return currentScope.get<HandRangePresenter>().apply {
            playerPosition = intent.getIntExtra(PLAYER_POSITION, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hand_range)

        initViews()
        initListeners()
    }

    /**
     * The container is cleared first, so repeated calls replace the cards instead of stacking
     * them.
     */
    override fun setupCardsOfBoard(cardList: List<Card>) {
        findViewById<LinearLayout>(R.id.cardContainerLl).apply {
            removeAllViews()
            cardList.forEach {
                addBoardCards(it)
            }
        }
    }

    /**
     * Each card gets an ImageView of fixed dimension-resource size, with a drawable chosen by the
     * mapper from the card's string form.
     */
    private fun addBoardCards(card: Card) {
        val cardImg = ImageView(this)
        val widthCard = resources.getDimension(R.dimen.card_range_board_width).roundToInt()
        val heightCar = resources.getDimension(R.dimen.card_range_board_height).roundToInt()

        cardImg.layoutParams = ViewGroup.LayoutParams(widthCard, heightCar)
        val resourceCardPath = CardResourceMapper.cardStringToResource(card.toString())
        cardImg.setImageResource(resourceCardPath)
        findViewById<LinearLayout>(R.id.cardContainerLl).addView(cardImg)
    }

    /**
     * The position slider is shown only for more than 8 shortcuts. Its progress starts at 800
     * divided by the count, so 16 shortcuts give 50.
     */
    override fun setShortcutRangeList(shortcutList: List<ShortcutRange>){
        findViewById<SeekBar>(R.id.shortcutSliderProgressSb).visibility = if(shortcutList.size > 8) View.VISIBLE else View.INVISIBLE
        findViewById<SeekBar>(R.id.shortcutSliderProgressSb).progress = 800 / shortcutList.size
        shortcutsRangeAdapter.setData(shortcutList)
    }

    /**
     * The board is initialised with the suits panel's map, so the panel must be laid out first.
     * The initial combo count is computed from the ranges passed in the intent, or from an empty
     * list.
     */
    private fun initViews(){
        val position = intent.getIntExtra(PLAYER_POSITION, 0)
        val rangeList = intent.getParcelableArrayListExtra<Range>(RANGE_LIST) ?: listOf()
        findViewById<TextView>(R.id.handRangeTitleTv).text = getString(R.string.text_format_hand_range_title, position)
        findViewById<RangeBoardLayout>(R.id.rangeBoard).init(
            mvpDelegate,
            rangeList,
            findViewById<SuitsRangePanelLayout>(R.id.suitsPanelLayout).getSuitsMap()
        )
        findViewById<RangeBoardLayout>(R.id.rangeBoard).rangeAction = rangeBoardAction
        findViewById<SuitsRangePanelLayout>(R.id.suitsPanelLayout).suitRangeBoardAction = suitPanelAction
        findViewById<TextView>(R.id.handRangePercentTv).text = getString(R.string.format_text_percents, 0.toString())
        presenter.reCalculateComboCount(rangeList)

        val btn = findViewById<ImageButton>(R.id.handRangeResetBtn)

        // A pre-draw listener sets the reset button's size once the root width is known, then
        // removes itself so it runs only once.
        btn.viewTreeObserver.apply {
            addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {
                    // The reset button takes a ninth of the root layout width
                    val totalWidth = findViewById<ConstraintLayout>(R.id.hrRootLayout).width
                    // For example, a 1080 px root gives a 120 px wide button.
                    val width = totalWidth / 9
                    val height = resources.getDimension(R.dimen.built_in_range_item_height).roundToInt()
                    btn.layoutParams = btn.layoutParams.apply {
                        this.height = height
                        this.width = width
                    }
                    // A ViewTreeObserver captured earlier can die and throws if used afterwards,
                    // so removal falls back to the button's current observer.
                    if(isAlive){
                        removeOnPreDrawListener(this)
                    }else{
                        btn.viewTreeObserver.removeOnPreDrawListener(this)
                    }

                    return true
                }
            })
        }

        initRv()
    }

    /**
     * The adapter is created immediately so setShortcutRangeList can fill it. Setup that needs the
     * available width waits for the first pre-draw.
     */
    private fun initRv(){
        shortcutsRangeAdapter = ShortcutsRangeAdapter(shortcutCallback)
        val offset = dip(1)

        findViewById<RecyclerView>(R.id.shortCutsRangeRv).apply {
            viewTreeObserver.apply {
                addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val params = (parent as ViewGroup).layoutParams as ConstraintLayout.LayoutParams
                        val paramsSize = params.marginStart + params.marginEnd
                        // Root width minus the parent's start and end margins; for example, 1080
                        // px with 16 px margins on each side leaves 1048 px for the layout
                        // manager.
                        val totalWidth = rootView.width - paramsSize

                        adapter = shortcutsRangeAdapter
                        // The same 1 dp offset goes to both the decorator and the layout manager,
                        // so the spacing they use matches.
                        addItemDecoration(ShortcutsRangeDecorator(offset))
                        layoutManager = ShortcutsLayoutManager(context, totalWidth, offset)
                        setHasFixedSize(true)
                        // shortCutScrollListener is declared further down but is used only here at
                        // draw time, after the activity's fields are initialised.
                        addOnScrollListener(shortCutScrollListener)

                        if (isAlive) {
                            removeOnPreDrawListener(this)
                        } else {
                            viewTreeObserver.removeOnPreDrawListener(this)
                        }
                        return true
                    }

                })
            }

        }
    }

    /**
     * The percent slider's max of 1000 gives tenth-of-a-percent steps. For example, progress 375
     * shows 37.5 and fills the board to 37.5 using the presenter's reversed-order flag.
     */
    private fun initListeners(){
        findViewById<ImageView>(R.id.handRangeSettings).onClick {
            startActivity<HandRangeSettingsActivity>()
        }

        findViewById<SeekBar>(R.id.hrSelectedPercentsSb).apply {
            max = 1000
            onSeekBarChangeListener {
                onProgressChanged { _, progress, _ ->
                    this@HandRangeActivity.findViewById<TextView>(R.id.handRangePercentTv).text =
                        getString(R.string.format_text_percents, (progress / 10.0).toString())
                    this@HandRangeActivity.findViewById<RangeBoardLayout>(R.id.rangeBoard).onSliderFillRanges(
                        progress / 10.0,
                        presenter.isReversedSliderOrder()
                    )
                }
            }
        }

        findViewById<ImageButton>(R.id.handRangeResetBtn).onClick {
            resetAll()
        }

        findViewById<ImageView>(R.id.handRangeBackBtn).onClick {
            onBackPressed()
        }

        // Plus and minus send the slider's current percent value to the presenter, which can
        // answer through updateRangeView and updateProgressRanges.
        findViewById<Button>(R.id.imgPlusBtn).onClick {
            presenter.onPlusRangeSelected(findViewById<SeekBar>(R.id.hrSelectedPercentsSb).percentProgress)
        }
        findViewById<Button>(R.id.imgMinusBtn).onClick {
            presenter.onMinusRangeSelected(findViewById<SeekBar>(R.id.hrSelectedPercentsSb).percentProgress)
        }
    }

    override fun updateRangeView(allListOfRange: MutableList<Range>) {
        findViewById<RangeBoardLayout>(R.id.rangeBoard).updateRanges(allListOfRange)
    }

    override fun applySettings(handRangeSettings: HandRangeSettings) {
        findViewById<SuitsRangePanelLayout>(R.id.suitsPanelLayout).applySettings(handRangeSettings)
        findViewById<RangeBoardLayout>(R.id.rangeBoard).applySettings(handRangeSettings)
    }

    override fun updateProgressRanges(newProgress: Double) {
        findViewById<SeekBar>(R.id.hrSelectedPercentsSb).percentProgress = newProgress
    }

    /**
     * Builds text such as "12/480 " plus the range-info string plus " (2.5 %)". The text takes the
     * highlight colour when the card removal effect is on, and white otherwise.
     */
    override fun changeComboInfo(
        countCombo: String,
        percentCombo: Double,
        allCombo: Int,
        isCardRemovalEffectEnabled: Boolean
    ) {
        findViewById<TextView>(R.id.handRangeInfoTv).apply {
            text = "$countCombo/$allCombo " + getString(R.string.format_text_range_info) +
                    " (${percentCombo.roundDoubleValueToString(1)} %)"
            setTextColor(
                if(isCardRemovalEffectEnabled) ContextCompat.getColor(this@HandRangeActivity, R.color.color_selected_dot)
                else ContextCompat.getColor(this@HandRangeActivity, android.R.color.white)

            )
        }
    }

    /**
     * Clears the slider, the shortcut selection, the board and the suits panel, then has the
     * presenter reset the combo info.
     */
    private fun resetAll(){
        resetPercentSlider()
        shortcutsRangeAdapter.reset()
        findViewById<RangeBoardLayout>(R.id.rangeBoard).reset()
        findViewById<SuitsRangePanelLayout>(R.id.suitsPanelLayout).reset()
        presenter.resetComboInfo()
    }

    /**
     * Activity.onTouchEvent gets only touches that no view consumed, so a finger lift outside the
     * board still reaches it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(event.actionMasked == MotionEvent.ACTION_UP){
            findViewById<RangeBoardLayout>(R.id.rangeBoard).onTouchEventUp()
        }
        return super.onTouchEvent(event)
    }

    private fun resetPercentSlider(){
        findViewById<SeekBar>(R.id.hrSelectedPercentsSb).progress = 0
        findViewById<TextView>(R.id.handRangePercentTv).text = getString(R.string.format_text_percents, 0.toString())
    }

    /**
     * Turns the last fully or partly visible shortcut into 0..100 slider progress by integer
     * division. For example, with 20 items and last position 9, the progress is 9*100/19 = 47.
     */
    private val shortCutScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastPos = layoutManager.findLastVisibleItemPosition()
            findViewById<SeekBar>(R.id.shortcutSliderProgressSb).progress = lastPos * 100 / (shortcutsRangeAdapter.itemCount - 1)
        }
    }

    /**
     * The presenter is notified before the activity finishes.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
        super.onBackPressed()
    }

    /**
     * Intent extra keys that callers must use when starting this screen.
     */
    companion object{
        const val PLAYER_POSITION = "player_position"
        const val RANGE_LIST = "range_list"
    }
}
