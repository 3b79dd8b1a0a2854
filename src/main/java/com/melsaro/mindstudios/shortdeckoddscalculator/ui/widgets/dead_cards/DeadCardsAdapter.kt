/*
 * Backs a RecyclerView of dead cards with an internal list of Card objects, where each card's own
 * isSelected flag marks the slot being edited. Adding overwrites the selected slot or appends,
 * deleting shifts the selection back, and onSelectCard moves it. Each of these changes the Card
 * objects in place and sends item-level notifications, so DeadCardsItemAnimator can raise or lower
 * the rows involved. Item clicks only reach Callback; the list changes only through the adapter's
 * own methods.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.dead_cards

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.mapper.CardResourceMapper
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card

import kotlinx.android.synthetic.main.list_item_dead_card.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick

class DeadCardsAdapter(private val callback: Callback) : RecyclerView.Adapter<DeadCardsAdapter.DeadCardViewHolder>() {
    private val data = ArrayList<Card>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeadCardViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_dead_card, parent, false)
        return DeadCardViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewHolder: DeadCardViewHolder, position: Int) {
        viewHolder.bind(data[position])
    }

    fun setItems(cardsList: List<Card>) {
        data.clear()
        data.addAll(cardsList)
        notifyDataSetChanged()
    }

    // Replaces the selected card, or appends when nothing is selected
    fun addItem(card: Card) {
        val selectedCard = data.firstOrNull { it.isSelected }
        if (selectedCard == null) {
            data.add(card)
            notifyItemInserted(data.lastIndex)
        } else {
            val position = data.indexOf(selectedCard)
            data[position] = card
            notifyItemChanged(position)
        }
    }

    // Removes the selected card (or the last one) and moves the selection to the previous card
    fun deleteDeadCard() {
        if (data.isEmpty()) {
            return
        }

        // Example: with [A, B, C] and nothing selected, C is taken, B becomes selected and C is
        // removed; with B selected, A becomes selected and B is removed.
        val deadCard = data.firstOrNull { it.isSelected } ?: data.last()
        val position = data.indexOf(deadCard)

        if (position > 0) {
            data[position - 1].isSelected = true
            notifyItemChanged(position - 1)
        }

        data.removeAt(position)

        // When the first card goes, nothing is reselected and the whole list is rebound instead of
        // getting a single removal notice.
        if (position == 0) {
            notifyDataSetChanged()
        } else {
            notifyItemRemoved(position)
        }

    }

    /**
     * Selecting the card that is already selected keeps it selected rather than toggling it; a
     * card not in the list is ignored.
     */
    fun onSelectCard(card: Card) {
        val cardPosition = data.indexOf(card)
        if (cardPosition == -1) {
            return
        }

        val selectedCard = data.firstOrNull { it.isSelected }
        val selectedCardPos = selectedCard?.let { data.indexOf(it) } ?: -1

        // Each changed row gets its own notification, so the animator lifts the new selection and
        // lowers the old one.
        data[cardPosition].isSelected = true
        notifyItemChanged(cardPosition)

        if (selectedCardPos == -1 || selectedCardPos == cardPosition) {
            return
        }
        data[selectedCardPos].isSelected = false
        notifyItemChanged(selectedCardPos)
    }

    /**
     * Returns the live backing list, so later adapter changes show through it and callers see the
     * current isSelected flags.
     */
    fun getDeadCards(): List<Card> = data

    fun resetSelected() {
        val selectedPosition = data.indexOfFirst { it.isSelected }
        if (selectedPosition == -1) {
            return
        }

        data[selectedPosition].isSelected = false
        notifyItemChanged(selectedPosition)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class DeadCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read by DeadCardsItemAnimator to decide whether this row is raised or lowered.
         */
        var card: Card? = null

        fun bind(card: Card) {
            this.card = card
            itemView.deadCard.cardStringRepresentation = card.toString()
            itemView.deadCard.imageResource = CardResourceMapper.cardStringToResource(card.toString())

            itemView.deadCard.isSelected = card.isSelected

            // The listener is replaced on every bind, so a recycled view reports the card it now
            // shows.
            itemView.onClick {
                callback.onSelectCard(card)
            }
        }
    }

    interface Callback {
        fun onSelectCard(card: Card)
    }
}
