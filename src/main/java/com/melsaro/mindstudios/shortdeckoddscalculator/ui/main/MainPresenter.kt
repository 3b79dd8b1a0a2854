/*
 * Holds one poker play (hands, board, dead cards and the three-of-a-kind-beats-straight rule) and
 * drives MainView from it. Each user edit changes that state, clears stale equities, refreshes the
 * card keyboard, saves a snapshot through PlayInteractor and re-renders. loadPlay and undo rebuild
 * the state from the plays saved in PlayRepository. A calculation turns the non-folded hands,
 * their ranges, the board and the out cards into a UserInput, runs RangeWorkers in parallel on
 * Dispatchers.Default, and posts progress and the final equities back to the main thread.
 * calculationJob exists only after a run has started.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import com.arellomobile.mvp.InjectViewState
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.EquityCalculator
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.HandRangeRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.domain.PlayInteractor
import com.melsaro.mindstudios.shortdeckoddscalculator.domain.PopupWindowInteractor
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Suit
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange
import com.melsaro.mindstudios.shortdeckoddscalculator.services.analytics.AnalyticsLogger
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BasePresenter
import com.galleno.poker.CardPair
import com.galleno.poker.HandEquity
import com.galleno.poker.HandEval
import com.galleno.showdown.CalculatingInProgressListener
import com.galleno.showdown.Output
import com.galleno.showdown.RangeWorker
import com.galleno.showdown.UserInput
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * Card count of the short deck; applyPlay and onAddDeadCardClick compare the number of cards in
 * use against it.
 */
const val DEFAULT_DECK_SIZE = 36

const val DEFAULT_HANDS_COUNT = 2

@InjectViewState
class MainPresenter(
    private val playInteractor: PlayInteractor,
    private val popupWindowInteractor: PopupWindowInteractor,
    private val pokerRepository: PlayRepository,
    private val settingsRepository: SettingsRepository,
    private val handRangeRepository: HandRangeRepository,
    private val analyticsLogger: AnalyticsLogger
) : BasePresenter<MainView>() {

    /**
     * Assigned in startCalculateProcess; attachView checks isInitialized before reading it.
     */
    private lateinit var calculationJob: Job
    /**
     * Set to true in onAddDeadCardClick just before the keyboard is shown.
     */
    var isAddingDeadCard: Boolean = false
    /**
     * Saved with every play and restored by loadPlay and undo; startCalculateProcess takes its own
     * flag from runCalculation rather than reading this field.
     */
    private var threeOfKindBeatsStraight = false
    /**
     * Main.immediate runs launched blocks at once when the caller is already on the main thread,
     * so view updates from here need no extra dispatch.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main.immediate)
    /**
     * One worker per core except one, e.g. 8 cores give 7 RangeWorkers in calculateProcess.
     */
    private var countThreads: Int = Runtime.getRuntime().availableProcessors() - 1

    /**
     * A new play always starts with two empty hands, each identified by a random UUID string.
     */
    private val handList = mutableListOf(
        Hand(UUID.randomUUID().toString()),
        Hand(UUID.randomUUID().toString())
    )

    fun getHands() = handList
    /**
     * Refills the same list instance in place, so a list returned earlier by getHands sees the new
     * hands.
     */
    fun setHands(data: List<Hand>) {
        handList.clear()
        handList.addAll(data)
    }

    private val deadCardSet = mutableSetOf<Card>()
    var board = Board()

    fun getDeadCards() = deadCardSet
    fun setDeadCards(data: Set<Card>) {
        deadCardSet.clear()
        deadCardSet.addAll(data)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        popupWindowInteractor.checkAndShowAvailableHandRangeDialog {
            viewState.showDialogAvailHandRange()
        }

        popupWindowInteractor.incrementRateUsOpen()
    }

    /**
     * Each attach reconnects billing, resubscribes to ranges, refreshes the keyboard and applies
     * the odds setting.
     */
    override fun attachView(view: MainView?) {
        super.attachView(view)
        pokerRepository.connectToBilling()
        receiveData()
        updateKeyboard()
        view?.applySettings(settingsRepository.getIsOddsRepresentation())
        // Only when no calculation is running: saving and re-rendering mid-run would store and
        // show hands that the finished run then overwrites; the isInitialized check is needed
        // because calculationJob is lateinit.
        if ((::calculationJob.isInitialized && calculationJob.isActive).not()) {
            savePlay()
            applyPlay()
        }
    }

    /**
     * Waits for one pair of range lists from the repository, clears equities and re-renders, hands
     * the ranges to the view, then cancels the subscription, so only the first value is used.
     */
    private fun receiveData() {
        //Get hand ranges from the repository
        val callback = pokerRepository.subscribeToReceiveEntity<Pair<List<Range>, List<ShortcutRange>>>()
        addToUnsubscribe(
            uiScope.launch {
                val ranges = callback.receive()
                clearEquity(true)
                viewState.applyRanges(ranges)
                callback.cancel()
            })
    }

    /**
     * Restores the newest saved play when one exists; otherwise it stores the current state as the
     * first play with id 0, so undo always has a base entry.
     */
    fun loadPlay() {
        val playsCount = pokerRepository.getPlaysCount()
        if (playsCount >= 1) {
            val lastPlay = pokerRepository.getLastPlay()
            handList.clear()
            handList.addAll(lastPlay.hands)
            board = lastPlay.board
            deadCardSet.clear()
            deadCardSet.addAll(lastPlay.deadCards)
            // Cards restored as dead come back with their selection cleared.
            for (card in deadCardSet) {
                card.isSelected = false
            }
            threeOfKindBeatsStraight = lastPlay.threeOfKindBeatsStraight

            // Undo is offered only when there is an older play to go back to.
            if (pokerRepository.getPlaysCount() > 1) {
                viewState.showUndoBtn()
            }
        } else {
            pokerRepository.savePlay(
                Play(
                    0,
                    board = board,
                    hands = handList,
                    deadCards = deadCardSet.toList(),
                    threeOfKindBeatsStraight = threeOfKindBeatsStraight
                )
            )
            viewState.hideUndoBtn()
        }
        applyPlay()
        updateKeyboard()
    }

    fun selectCardInBoard(cardPosition: Int, selectedCard: Card) {
        board.cards[cardPosition] = selectedCard
        updateKeyboard()
        clearEquity()
        savePlay()
        applyPlay()
    }

    fun selectCardInHand(handPosition: Int, cardPosition: Int, selectedCard: Card) {

        // The edit is made on a copy that is then assigned back, so Hand receives a new list
        // through its currentCards setter.
        val hand = handList[handPosition].currentCards.toMutableList()
        hand[cardPosition] = selectedCard
        handList[handPosition].currentCards = hand
        updateKeyboard()
        clearEquity()
        savePlay()
        applyPlay()
    }

    /**
     * At least one hand always remains; a request on the last hand does nothing.
     */
    fun removeHand(handPosition: Int) {
        if (handList.size > 1) {
            handList.removeAt(handPosition)
            updateKeyboard()
            clearEquity()
            savePlay()
        }
    }

    fun foldHand(handPosition: Int) {
        handList[handPosition].isFold = true
        clearEquity()
        savePlay()
        applyPlay()
    }

    fun unfoldHand(handPosition: Int) {
        handList[handPosition].isFold = false
        clearEquity()
        savePlay()
        applyPlay()
    }

    fun addHand() {
        // Caps the table at ten hands; the eleventh request only shows a message.
        if (handList.size < 10) {
            val id = UUID.randomUUID().toString()
            val newHand = Hand(id)
            handList.add(newHand)
            clearEquity()
            savePlay()
            applyPlay()
        } else {
            viewState.showMessage(R.string.text_ten_players_max)
        }
    }

    /**
     * Clears board and dead cards and returns to two fresh hands; the threeOfKindBeatsStraight
     * rule is kept.
     */
    fun resetPlay() {
        board.clear()
        deadCardSet.clear()
        handList.clear()
        handList.addAll(
            mutableListOf(
                Hand(UUID.randomUUID().toString()),
                Hand(UUID.randomUUID().toString())
            )
        )
        applyPlay()
        updateKeyboard()
        savePlay()
    }

    /**
     * Needs at least two saved plays: it deletes the newest and restores the one before it. With
     * zero or one play it only hides the undo button.
     */
    fun undo() {
        val playsCount = pokerRepository.getPlaysCount()
        if (playsCount != 0 && playsCount != 1) {
            if (playsCount > 1) {
                pokerRepository.deleteLastPlay()
                val lastPlay = pokerRepository.getLastPlay()
                handList.clear()
                handList.addAll(lastPlay.hands)
                board = lastPlay.board
                deadCardSet.clear()
                deadCardSet.addAll(lastPlay.deadCards)
                for (card in deadCardSet) {
                    card.isSelected = false
                }
                threeOfKindBeatsStraight = lastPlay.threeOfKindBeatsStraight

                // Hides undo once only the base play is left, e.g. 3 plays become 2 and then 1
                // after two undos.
                if (pokerRepository.getPlaysCount() <= 1) {
                    viewState.hideUndoBtn()
                }
                applyPlay()
                updateKeyboard()
            }
        } else
            viewState.hideUndoBtn()
    }

    fun changeThreeOfKindBeatsStraight(isChecked: Boolean) {
        this.threeOfKindBeatsStraight = isChecked
        savePlay()
        applyPlay()
    }

    /**
     * Button visibility follows the state: reset-dead-cards only while dead cards exist, and
     * add-dead-card hidden once all 36 cards are in use.
     */
    private fun applyPlay() {
        val selectedCardCount = getSelectedCardsCount()
        if (deadCardSet.isNotEmpty()) viewState.showResetDeadCardBtn()
        else viewState.hideResetDeadCardBtn()
        if (selectedCardCount == DEFAULT_DECK_SIZE) viewState.hideAddDeadCardBtn()
        else viewState.showAddDeadCardBtn()
        viewState.applyPlay(board, handList, deadCardSet, threeOfKindBeatsStraight)
    }

    fun onAddDeadCardClick() {
        if (getSelectedCardsCount() < DEFAULT_DECK_SIZE) {
            isAddingDeadCard = true
            viewState.showKeyboard()
        }
    }

    /**
     * Select cards in DeadCardList
     * @param list - list of selected cards
     * */
    fun changeDeadCards(list: Set<Card>) {
        setDeadCards(list)
        clearEquity()
        updateKeyboard()
        savePlay()
    }

    fun resetDeadCards() {
        if (deadCardSet.isNotEmpty()) {
            deadCardSet.clear()
            clearEquity()
            savePlay()
            applyPlay()
            updateKeyboard()
        }
    }

    /**
     * Updates the keyboard cards
     * */
    private fun updateKeyboard() {
        // Board cards and each hand's keyboard-blocked cards are collected in one set; dead cards
        // go to the view separately so it can show them differently.
        val fullListOfBlockedCards = mutableSetOf<Card>()
        fullListOfBlockedCards.addAll(board.cards)
        for (hand in handList) {
            fullListOfBlockedCards.addAll(hand.blockedCardForKeyboard())
        }

        viewState.setKeyboardCards(fullListOfBlockedCards, deadCardSet)
        if (pokerRepository.isKeyboardHide()) {
            viewState.hideKeyboard()
        }
    }

    /**
     * Every save produces a new undoable entry, so the undo button is shown after each one.
     */
    private fun savePlay() {
        val play = Play(
            board = board,
            hands = handList,
            deadCards = deadCardSet.toList(),
            threeOfKindBeatsStraight = threeOfKindBeatsStraight
        )
        playInteractor.savePlay(play)
        viewState.showUndoBtn()
    }

    /**
     * Cancels a running job and puts back the hands the view showed before the run, then saves
     * them; a null lastShownHands makes the !! throw, and the catch then reloads the last saved
     * play instead. Progress is hidden in every case.
     */
    private fun stopCalculation(lastShownHands: List<Hand>? = null) {
        if (!calculationJob.isCancelled) {
            try {
                calculationJob.cancel()
                handList.clear()
                handList.addAll(lastShownHands!!)
                setHands(lastShownHands.toMutableList())
                savePlay()
            } catch (e: Exception) {
                loadPlay()
            }
        }
        viewState.hideProgress()
    }

    /**
     * Counts every card in use, e.g. 3 board cards, 2 dead cards and two full hands give 3 + 2 + 4
     * = 9.
     */
    private fun getSelectedCardsCount() =
        board.cards.filter(Card::isNotEmpty).size + deadCardSet.size +
                handList.sumBy { hand -> hand.currentCards.filter { it.isNotEmpty() }.size }

    /**
     * Equities are dropped on every state change; pass true to also re-render right away.
     */
    fun clearEquity(boardUpdating: Boolean = false) {
        handList.forEach(Hand::clearEquity)
        if (boardUpdating) {
            this.applyPlay()
        }
    }

    fun goToRangeScreen() {
        analyticsLogger.logHandRangeClickEvent()

        // A non-null current subscription opens the range flow; without one the purchase screen is
        // shown.
        if (pokerRepository.getCurrentSubscription() != null) {
            startHandRangeFlow()
        } else {
            viewState.showPurchaseScreen()
        }
    }

    /**
     * When isFirstRangeScreenOpen returns true it goes straight to the range screen, otherwise to
     * the tutorial; saving true afterwards makes later visits go straight to the range screen.
     */
    private fun startHandRangeFlow() {
        val shouldLaunchTutorial = settingsRepository.isFirstRangeScreenOpen()
        if (shouldLaunchTutorial) {
            viewState.goToRangeScreen()
        } else {
            viewState.showTutorialRange()
        }
        settingsRepository.saveFirstOpenRange(true)
    }

    /**
     * Acts as a toggle: while a run is in progress the same call stops it and restores
     * lastShownHands.
     */
    fun runCalculation(
        calculating: Boolean,
        lastShownHands: List<Hand>,
        isThreeOfKindBeatStraight: Boolean
    ) {
        if (calculating) {
            stopCalculation(lastShownHands)
        } else {
            startCalculateProcess(isThreeOfKindBeatStraight)
        }
    }

    private fun startCalculateProcess(threeOfKindBeatsStraight: Boolean) {

        // HandEval rules are switched globally before any input is built, so the workers use the
        // chosen hand ranking.
        HandEval.changeRules(threeOfKindBeatsStraight)

        val boardCardList = board.getSelectedCards()
        // Cards left in the deck after removing hand, board and dead cards, as given by
        // EquityCalculator.Deck.remainingDeck.
        val allCardFace = mutableListOf<String>().apply {
            handList.map { it.currentCards }.flatten().let { currentCards ->
                currentCards + boardCardList + deadCardSet
            }.let { cards ->
                EquityCalculator.Deck.remainingDeck(cards).let(::addAll)
            }
        }

        // The board must be completed to five cards, e.g. a 3-card flop needs 2 more; with fewer
        // cards left the run is refused with a message.
        val countCardsNeeded = 5 - boardCardList.size
        if (allCardFace.size < countCardsNeeded) {
            viewState.showNotEnoughCardsMessage(countCardsNeeded)
            return
        } else {
            // Hands with empty slots get their range lists filled before cards and ranges are read
            // from them.
            setupRangesForEmptyCards()
            val cardFaceList = extractCardsFromHands()
            val listOfRanges = extractRangesFromHands()

            val boardString = boardCardList.joinToString("") { it.face }
            // Out cards are the dead cards plus every card of a folded hand, with empty slots
            // dropped and faces concatenated.
            val outGames = (deadCardSet + handList.filter(Hand::isFold)
                .map { it.currentCards }
                .flatten())
                .filter(Card::isNotEmpty)
                .joinToString("") { it.face }

            // Known hole cards are comma-joined faces from non-folded hands, with blank faces
            // removed.
            val inputUser = UserInput.newUserInput(
                cardFaceList.filterNot(String::isBlank).joinToString(","),
                boardString,
                outGames,
                listOfRanges
            )

            viewState.showProgress()

            //calculate callback, Array<HandEquity>
            val countIterations = (ITERATION_COUNT_INDEX * settingsRepository.getIterationsCount()).toFloat()
            // Iterations scale with the setting, e.g. 15,000 × 2 = 30,000 games, which
            // calculateProcess splits as 10,000 per worker with 3 threads; errorHandler hides the
            // progress if the run throws.
            calculationJob = CoroutineScope(Dispatchers.Default).launch(errorHandler) {
                calculateProcess(inputUser, countIterations)
            }

            addToUnsubscribe(calculationJob)
        }
    }

    /**
     * Runs one RangeWorker per thread over the input, worker i starting at board index i and
     * stepping by the thread count; each plays its share of countIterations sampled games. Progress
     * and the summed result go to the view on the main thread.
     */
    private suspend fun calculateProcess(userInput: UserInput?, countIterations: Float) = coroutineScope {
        val input = requireNotNull(userInput)
        val progressListener = object : CalculatingInProgressListener {
            private var lastPercent = -1

            override fun sendProgress(percents: Double) {
                // Progress reaches the main thread only when the whole percent changes, e.g. 41.2
                // and 41.9 produce one update.
                if (percents.toInt() == lastPercent) return
                lastPercent = percents.toInt()
                uiScope.launch { viewState.updateProgress(percents) }
            }
        }
        val workers = Array(countThreads) { i ->
            RangeWorker(i, countThreads, input.deck(), input.holeCards(), input.range, input.boardCards(),
                progressListener, (countIterations / countThreads).toInt())
        }
        // All workers run concurrently in this scope, and Output.result is built only after every
        // one of them has finished.
        workers.map { async { it.run() } }.awaitAll()
        val result = Output.result(input, workers)
        withContext(Dispatchers.Main) { finishCalculate(result) }
    }

    /**
     * Shows the equities and hides progress, then lets PopupWindowInteractor decide whether the
     * rate-us dialog appears.
     */
    internal fun finishCalculate(array: Array<HandEquity>) {
        viewState.updateEquity(array)
        viewState.hideProgress()

        popupWindowInteractor.checkAndShowRateUs {
            viewState.showRateUs()
        }
    }

    /**
     * Each hand with an empty slot gets a fresh copy of all ranges. A partly known hand keeps only
     * ranges matching its known card and suit pairs sharing one of its suits; a fully empty hand
     * gets every range with all suit pairs.
     */
    private fun setupRangesForEmptyCards() {
        handList.filter(
            Hand::isThereEmptyCards
        ).forEach { hand ->
            val ranges = handRangeRepository.getCopyAllListOfRange().let {
                if (hand.isFullEmpty().not()) it
                    .filter { range ->
                        filterListRange(range, hand)
                    }.onEach { range ->
                        range.addedListOfSuitPairs = range.type.availableListOfSuitPairs.filter {
                            filterSuit(it, hand)
                        }.toMutableList()
                        range.updateRangeCards()
                    }
                else it.onEach { range ->
                    range.addedListOfSuitPairs =
                        range.type.availableListOfSuitPairs.toMutableList()
                    range.updateRangeCards()
                }
            }
            hand.listOfRangesForEmptyHands = ranges
        }
    }

    /**
     * True when either suit of the pair occurs among the hand's card suits.
     */
    private fun filterSuit(suit: Pair<Suit, Suit>, hand: Hand) = mutableListOf<Suit>().apply {
        hand.currentCards.map { it.suit }.let(::addAll)
    }.let {
        it.contains(suit.first) || it.contains(suit.second)
    }

    /**
     * Matches when the first two characters of the range title contain the label char of the
     * hand's first non-empty card, e.g. a title starting "AK" matches a hand holding an A or a K;
     * a hand with no card gives false.
     */
    private fun filterListRange(range: Range, hand: Hand): Boolean { return range.title.substring(0..1)
        .contains(
            hand.currentCards.find { it.isNotEmpty() }?.label?.charOfLabel ?: return false
        ) }

    /**
     * Builds one list of weighted CardPairs per non-folded hand from its calculation ranges; lists
     * that end up empty are dropped.
     */
    private fun extractRangesFromHands() = mutableListOf<MutableList<CardPair>>().run {
        handList.forEach { hand ->
            if (!hand.isFold) {
                mutableListOf<CardPair>().apply {
                    hand.getRangesFromCalculate().forEach { range ->
                        range.addedListOfCards.forEach {
                            CardPair().run {
                                val card = com.galleno.poker.Card(it[0].face)
                                val card2 = com.galleno.poker.Card(it[1].face)
                                listOfCard.add(card)
                                listOfCard.add(card2)
                                // Range percent becomes a fraction, e.g. 75 gives weight 0.75.
                                weight = range.weightedArithmeticAveragePercent / 100.0
                                add(this)
                            }
                        }
                    }
                }.let { array ->
                    add(array)
                }
            }
        }.let { this }
            .filter { it.isNotEmpty() }
    }

    /**
     * Faces of all cards of non-empty, non-folded hands in hand order; empty slots stay in and are
     * removed as blanks in startCalculateProcess.
     */
    private fun extractCardsFromHands() = mutableListOf<String>().apply {
        handList.filterNot(Hand::isEmpty).forEach { hand ->
            if (!hand.isFold)
                hand.currentCards.map {
                    it.face
                }.let { list ->
                    addAll(list)
                }
        }
    }

    fun closeAvailableHandRangeDialog() {
        settingsRepository.setCloseAvailableHandRangeDialog(true)
        viewState.hideDialogAvailHandRange()
    }

    fun rejectRateUs() {
        popupWindowInteractor.setRateUsMode(RateUsDialog.RateUsShowMode.REJECTED)
    }

    fun maybeLaterRateUs() {
        popupWindowInteractor.setRateUsMode(RateUsDialog.RateUsShowMode.MAYBE_LATER)
        popupWindowInteractor.resetRateUsCount()
    }

    /**
     * Records REJECTED, the same mode as declining, before opening the rating flow.
     */
    fun rateUsClick() {
        popupWindowInteractor.setRateUsMode(RateUsDialog.RateUsShowMode.REJECTED)
        rateUs()
    }

    fun rateUs() {
        analyticsLogger.logRateUsClickEvent()
        viewState.rateUs()
    }

    // Hides the progress when the calculation fails
    private val errorHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
        uiScope.launch { viewState.hideProgress() }
    }

    /**
     * Progress is hidden before the base class tears the presenter down.
     */
    override fun onDestroy() {
        viewState.hideProgress()
        super.onDestroy()
    }

    companion object {
        /**
         * Multiplier applied to the iterations setting to get the total number of sampled games.
         */
        const val ITERATION_COUNT_INDEX = 15_000
    }
}
