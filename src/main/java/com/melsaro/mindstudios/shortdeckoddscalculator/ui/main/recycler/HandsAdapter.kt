/*
 * Backs a RecyclerView of player hands. Each hand shows either as a folded row or as a full row
 * with cards or grouped ranges, equity texts and a nested per-rank statistics list. The adapter
 * owns the hand list in data: setItems, updateEquity and the other mutators change it and then
 * notify the RecyclerView, and both view holders read data and the adapter's display flags when
 * they are bound. Row actions are forwarded through OnHandClickListener rather than handled here.
 * After setItems and updateEquity, a hand that is best with no tie is flagged isHighest for the
 * equity texts.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.recycler

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.RankType
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getColorForEquity
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.roundDoubleValueToString
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.CardHolder
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.HandView
import com.galleno.poker.HandEquity
import java.text.DecimalFormat
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onLongClick


private const val FOLDED_HAND = 0
private const val UNFOLDED_HAND = 1

/**
 * isOddsRepresentation chooses between Equity's odds strings and rounded percentages;
 * decimalFormat is passed on to those formatters and to each StatisticAdapter.
 */
class HandsAdapter(var isOddsRepresentation: Boolean = false,
                   val decimalFormat: DecimalFormat) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var handClickListener: OnHandClickListener? = null
    /**
     * Holds the value last passed to changeRules.
     */
    var isSetBeatStraight = false
    private val data = ArrayList<Hand>()
    private val groupRangeManager = GroupingRangeManager()

    /**
     * Folded hands use view type 0 and all other hands type 1, which matches the branches in
     * onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].isFold) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_fold_hand, parent, false)
                FoldedHandViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_hand, parent, false)
                // The statistics grid's layout manager is set once, when the holder is created,
                // not on every bind.
                HandViewHolder(view).apply {
                    initRv()
                }
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != 0) {
            (viewHolder as HandViewHolder).bind(data[position], position)
        } else {
            (viewHolder as FoldedHandViewHolder).bind(data[position], position)
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Clearing every flag first means no hand from an earlier list can stay marked.
     */
    fun setItems(handList: List<Hand>) {
        handList.forEach {
            it.isHighest = false
        }
        (handList.maxOrNull() ?: handList.first()).apply {
            // The best hand by Hand's compareTo is marked only when no other hand compares equal
            // to it, so a tie leaves no hand marked highest.
            if (handList.filter { it.compareTo(this) == 0 }.size == 1) isHighest = true
        }

        data.clear()
        data.addAll(handList)
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list itself, so its contents change with every mutator.
     */
    val hands: List<Hand>
        get() = data

    /**
     * Toggles whether this row's statistics list is visible, then rebinds all rows.
     */
    fun changeVisibleStatistics(position: Int) {
        data[position].apply {
            this.isShowStatistics = !isShowStatistics
            data[position] = this
        }
        notifyDataSetChanged()
    }

    /**
     * The pair's first list becomes the hand's ranges and its second list becomes the shortcuts;
     * only that row is rebound.
     */
    fun applyRanges(listOfRanges: Pair<List<Range>, List<ShortcutRange>>, handRangePosition: Int) {
        data[handRangePosition].apply {
            this.listOfRanges = listOfRanges.first
            shortcutList = listOfRanges.second as MutableList<ShortcutRange>
        }
        notifyItemChanged(handRangePosition)
    }

    fun applySettings(isOddsRepresentation: Boolean) {
        this.isOddsRepresentation = isOddsRepresentation
        notifyDataSetChanged()
    }

    /**
     * The last remaining hand can never be removed, which matches the remove button being hidden
     * when only one hand exists.
     */
    fun removeHand(position: Int) {
        if (data.size <= 1) return
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Expects results for all unfolded HAND entries first, in list order, followed by all unfolded
     * RANGE entries, with no slot for folded hands. For example, for [RANGE, HAND, folded HAND],
     * index 0 goes to the HAND and index 1 to the RANGE. The array needs at least as many entries
     * as there are unfolded hands of these two types.
     */
    fun updateEquity(handEquityArray: Array<HandEquity>) {
        var tempIndex = 0
        for (i in 0 until data.size) {
            val hand = hands[i]
            if (hand.type == Hand.Type.HAND && !hand.isFold) {
                hand.equity.mapHandEquity(handEquityArray[tempIndex])
                tempIndex++
            }
        }
        for (i in 0 until data.size) {
            val hand = hands[i]
            if (hand.type == Hand.Type.RANGE && !hand.isFold) {
                hand.equity.mapHandEquity(handEquityArray[tempIndex])
                tempIndex++
            }
        }
        // Recomputes isHighest as setItems does, now using the new equities.
        data.forEach {
            it.isHighest = false
        }
        (data.maxOrNull() ?: data.first()).apply {
            if (data.filter { it.compareTo(this) == 0 }.size == 1) isHighest = true
        }
        notifyDataSetChanged()
    }

    fun changeRules(isSetBeatStraight: Boolean) {
        this.isSetBeatStraight = isSetBeatStraight
        // Also switches the global RankType rules, then rebinds every row so the shown texts
        // follow the new rules.
        RankType.changeRules(isSetBeatStraight)
        notifyDataSetChanged()
    }

    inner class HandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(hand: Hand, position: Int) {
            with(itemView) {
                // With no ranges the cards are shown. Otherwise the cards become INVISIBLE,
                // keeping their space, and the grouped range label is shown instead.
                if (hand.listOfRanges.isEmpty()) {
                    findViewById<TextView>(R.id.rangeListTv).visibility = View.GONE
                    findViewById<HandView>(R.id.playerHand).apply {
                        visibility = View.VISIBLE
                        setHandCardsResources(hand)
                    }
                } else {
                    findViewById<HandView>(R.id.playerHand).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.rangeListTv).apply {
                        visibility = View.VISIBLE
                        text = groupRangeManager.getGroupingTitleRangeString(hand.listOfRanges)
                    }
                }
                // The displayed number counts from 1.
                findViewById<TextView>(R.id.handNumberText).text = context.getString(R.string.text_position_number, position + 1)

                if (isOddsRepresentation) {
                    findViewById<TextView>(R.id.equityPercentText).text =
                            hand.equity.getEquityOddsString(hand.isHighest, decimalFormat)
                    findViewById<TextView>(R.id.tiePercentText).text =
                            context.getString(R.string.text_tie_odds, hand.equity.getTieOddsString(decimalFormat = decimalFormat))
                    findViewById<TextView>(R.id.winPercentText).text =
                            context.getString(R.string.text_win_odds, hand.equity.getWinOddsString(hand.isHighest, decimalFormat))
                } else {
                    // A null value shows the matching null string instead of a number; the same
                    // holds for tie and win below.
                    findViewById<TextView>(R.id.equityPercentText).text = hand.equity.equityInPercentage?.let {
                        context.getString(R.string.text_equity, it.roundDoubleValueToString(1))
                    } ?: run {
                        context.getString(R.string.text_equity_null)
                    }

                    findViewById<TextView>(R.id.tiePercentText).text = hand.equity.tiedInPercentage?.let {
                        context.getString(R.string.text_tie, it.roundDoubleValueToString(1))
                    } ?: run {
                        context.getString(R.string.text_tie_null)
                    }

                    findViewById<TextView>(R.id.winPercentText).text = hand.equity.wonInPercentage?.let {
                        context.getString(R.string.text_win, it.roundDoubleValueToString(1))
                    } ?: run {
                        context.getString(R.string.text_win_null)
                    }
                }
                // The colour depends on both the number of unfolded hands and this hand's equity.
                findViewById<TextView>(R.id.equityPercentText).setTextColor(
                        context.getColorForEquity(data.filter { !it.isFold }.size, hand.equity.equityInPercentage))

                // A new StatisticAdapter is built on every bind, using the current display mode.
                val statisticAdapter = StatisticAdapter(isOddsRepresentation, decimalFormat)
                statisticAdapter.setItems(hand.equity)
                findViewById<RecyclerView>(R.id.rvStatistics).adapter = statisticAdapter

                onClick {
                    handClickListener?.onItemClick()
                }

                findViewById<HandView>(R.id.playerHand).onCardClicked = {
                    handClickListener?.handCardSelected(findViewById<HandView>(R.id.playerHand), position, it)
                }

                findViewById<ImageView>(R.id.removeBtn).apply {
                    visibility = if (data.size <= 1) View.GONE else View.VISIBLE
                }

                findViewById<TextView>(R.id.rangeListTv).onClick {
                    handClickListener?.onRangeClick(position)
                }

                findViewById<ImageView>(R.id.removeBtn).onClick {
                    // The index is looked up by hand id at click time, since the bound position
                    // can be outdated after removals.
                    data.find { it.id == hand.id }?.apply {
                        val position = data.indexOf(this)
                        handClickListener?.removeHand(position)
                    }
                }

                val statisticsVisible = hand.isShowStatistics
                findViewById<ImageView>(R.id.statisticsBtn).isSelected = statisticsVisible
                findViewById<RecyclerView>(R.id.rvStatistics).visibility =
                        if (statisticsVisible) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.statisticsBtn).onClick {
                    if (position == RecyclerView.NO_POSITION) return@onClick
                    handClickListener?.statisticsOnClick(position)
                }

                // Returning true marks the long press as consumed.
                onLongClick {
                    handClickListener?.onLongClick(position, hand.isFold)
                    true
                }
            }
        }

        fun initRv() {
            with(itemView) {
                val rvLayoutManager = SpanningGridLayoutManager(
                    findViewById<RecyclerView>(R.id.rvStatistics).context, 5, LinearLayoutManager.HORIZONTAL, false)
                with(findViewById<RecyclerView>(R.id.rvStatistics)) {
                    setHasFixedSize(true)
                    layoutManager = rvLayoutManager
                }
            }
        }
    }

    inner class FoldedHandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(hand: Hand, position: Int) {
            with(itemView) {
                onClick {
                    handClickListener?.onItemClick()
                }

                // The empty handler makes the foreground view take taps itself, so those taps
                // don't reach the row's onItemClick handler.
                findViewById<View>(R.id.foregroundView).onClick { }

                findViewById<View>(R.id.foregroundView).onLongClick {
                    handClickListener?.onLongClick(position, hand.isFold)
                    true
                }

                findViewById<HandView>(R.id.foldedPlayerHand).setHandCardsResources(hand)
                findViewById<TextView>(R.id.foldedHandNumberText).text =
                        resources.getString(R.string.text_position_number, position + 1)

                // Folded rows always show the null tie and win texts.
                findViewById<TextView>(R.id.foldedTiePercentText).text = this.context.getString(R.string.text_tie_null)
                findViewById<TextView>(R.id.foldedWinPercentText).text = this.context.getString(R.string.text_win_null)

                findViewById<ImageView>(R.id.foldedRemoveBtn).apply {
                    visibility = if (data.size <= 1) View.GONE else View.VISIBLE
                }

                findViewById<ImageView>(R.id.foldedRemoveBtn).onClick {
                    data.find { it.id == hand.id }?.apply {
                        val position = data.indexOf(this)
                        handClickListener?.removeHand(position)
                    }
                }
            }
        }
    }

    /**
     * Callbacks for row actions. Positions are the ones captured at bind time, except removeHand,
     * which gets the index found by id.
     */
    interface OnHandClickListener {
        fun onItemClick()
        fun removeHand(handPosition: Int)
        fun onLongClick(handPosition: Int, handIsFold: Boolean)
        fun statisticsOnClick(position: Int)
        fun handCardSelected(hand: CardHolder, handPosition: Int, cardPosition: Int)
        fun onRangeClick(handPosition: Int)
    }
}
