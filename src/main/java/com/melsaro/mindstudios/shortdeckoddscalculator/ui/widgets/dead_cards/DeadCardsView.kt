/*
 * A custom layout that shows dead cards in a horizontal list backed by DeadCardsAdapter and passes
 * taps on its buttons and cards to an optional CardAction listener. Callers push cards in with
 * setDeadCards and read the adapter's current list back with getDeadCards, and both refresh the
 * count in the title. Tapping the title collapses or expands the list and buttons. The adapter is
 * lateinit and is only built in init, so init must run before any other method here is called.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.dead_cards

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card
import kotlinx.android.synthetic.main.layout_dead_cards.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick

class DeadCardsView : ConstraintLayout {

    /**
     * Holds only the filtered copy from setDeadCards; getDeadCards reads the adapter, so later
     * adds and deletes show up there but not here.
     */
    private var deadCards = mutableSetOf<Card>()
    /**
     * Starts false and only picks the arrow icon; the visibility flips below read each view's own
     * state.
     */
    private var isExpanded = false
    private lateinit var deadCardsAdapter: DeadCardsAdapter
    var cardActionListener: CardAction? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(context)
    }

    fun setDeadCards(value: Set<Card>) {
        // Cards whose isNotEmpty is false are dropped, so three cards with one empty show two
        // items and a title count of 2.
        deadCards = value.filter { it.isNotEmpty() }.toMutableSet()
        deadCardsAdapter.setItems(deadCards.toList())
        deadCardsTitle.text =
            context.getString(R.string.text_dead_cards, deadCards.size)
    }

    fun getDeadCards(): Set<Card> {
        // Rebuilds the title count from the adapter's list as a side effect of reading it.
        return deadCardsAdapter.getDeadCards().toMutableSet().apply {
            deadCardsTitle.text =
                context.getString(R.string.text_dead_cards, this.count())
        }
    }

    private val deadCardCallback = object : DeadCardsAdapter.Callback {
        // The adapter marks the selection first, then the listener gets the same call as the add
        // button.
        override fun onSelectCard(card: Card) {
            deadCardsAdapter.onSelectCard(card)
            cardActionListener?.onAddDeadCardClick()
        }
    }

    private fun init(context: Context) {
        // Attaching to this view makes the synthetic child references used by initView and
        // initListeners resolve.
        LayoutInflater.from(context).inflate(R.layout.layout_dead_cards, this, true)
        initView()
        initListeners()
    }

    private fun initView() {
        deadCardsAdapter = DeadCardsAdapter(deadCardCallback)
        deadCardsList.apply {
            layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun supportsPredictiveItemAnimations(): Boolean = true
            }
            // RecyclerView rejects a change to stable ids once the adapter has observers, so this
            // comes before the adapter is assigned.
            deadCardsAdapter.setHasStableIds(true)
            adapter = deadCardsAdapter
            setHasFixedSize(true)
            itemAnimator = DeadCardsItemAnimator()
        }
    }

    private fun initListeners() {
        resetDeadCardsBtn.onClick {
            cardActionListener?.onResetDeadCardsClick()
        }
        addDeadCardBtn.onClick {
            cardActionListener?.onAddDeadCardClick()
        }
        deadCardsTitle.onClick {
            toggleLayout()
        }
    }

    // Flips visibility of the list and its buttons and swaps the title arrow
    private fun toggleLayout() {
        isExpanded = !isExpanded
        // Each view flips from its own current state, so all three stay matched with the arrow
        // only if the layout starts them all hidden.
        deadCardsList.visibility = if (deadCardsList.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        resetDeadCardsBtn.visibility = if (resetDeadCardsBtn.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        addDeadCardBtn.visibility = if (addDeadCardBtn.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        val drawableRes = if (isExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
        deadCardsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
    }

    fun showAddDeadCardBtn() {
        // These four methods swap icons only; visibility stays with toggleLayout.
        addDeadCardBtn.imageResource = R.drawable.ic_add_dead_card
    }

    fun hideAddDeadCardBtn() {
        addDeadCardBtn.imageResource = R.drawable.ic_add_dead_card_tint
    }

    fun showResetDeadCardBtn() {
        resetDeadCardsBtn.imageResource = R.drawable.ic_reset_dead_cards
    }

    fun hideResetDeadCardBtn() {
        resetDeadCardsBtn.imageResource = R.drawable.ic_reset_dead_cards_tint
    }

    fun addDeadCard(card: Card) {
        deadCardsAdapter.addItem(card)
    }

    fun deleteDeadCard() {
        deadCardsAdapter.deleteDeadCard()
    }

    fun resetSelected() {
        deadCardsAdapter.resetSelected()
    }


}
