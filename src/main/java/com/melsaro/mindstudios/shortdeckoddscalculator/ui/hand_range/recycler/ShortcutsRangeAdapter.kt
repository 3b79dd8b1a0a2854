/*
 * Shows shortcut ranges in a list, where a selected item shows an underline. Taps are reported to
 * the Callback without changing any state here. The owner flips a selection by calling
 * selectShortCut. After ranges change, it calls changeSelectState, so shortcuts whose ranges are
 * no longer all added lose their selection. Selection lives in the ShortcutRange objects, which
 * the adapter mutates directly.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.Range
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.ShortcutRange

import kotlinx.android.synthetic.main.list_item_shortcuts_range.view.*

import org.jetbrains.anko.onClick

class ShortcutsRangeAdapter(val callback: Callback): RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Holds the same objects passed to setData, so selection flags written here are visible to the
     * caller.
     */
    private val data = mutableListOf<ShortcutRange>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_shortcuts_range, parent, false)
        return ShortcutsHolder(view)
    }


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ShortcutsHolder
        holder.bind(data[position])
    }

    fun setData(shortcutList: List<ShortcutRange>)
    {
        data.clear()
        // Clears the flags on the incoming objects themselves, so a new list starts with nothing
        // selected.
        shortcutList.forEach { it.isSelected = false }
        data.addAll(shortcutList)
        notifyDataSetChanged()
    }

    fun selectShortCut(selectedShortcut: ShortcutRange)
    {
        // The lookup uses equals, and a shortcut not in the list is ignored.
        val indexOf = data.indexOf(selectedShortcut)
        if (indexOf == -1)
            return
        selectedShortcut.isSelected = !selectedShortcut.isSelected
        // Passing the shortcut as a payload asks for a partial rebind of only that row.
        notifyItemChanged(indexOf, selectedShortcut)
    }

    fun reset()
    {
        data.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    fun changeSelectState(addedListOfRange: List<Range>)
    {
        val selectedList = data.filter { it.isSelected }
        // Nothing is selected, so no flags can change and no rebind is needed.
        if (selectedList.isEmpty()) return

        val addedListOfRangeTitle = addedListOfRange.map { it.title }
        selectedList.forEach {
            // Example: a shortcut needing the titles AA and KK stays selected only if both appear
            // among the added ranges. With only AA added, it is deselected.
            if (!addedListOfRangeTitle.containsAll(it.listOfRangeTitles)) it.isSelected = false
        }

        notifyDataSetChanged()
    }

    fun getSelectedShortcut(): List<ShortcutRange>
    {
        return data.filter { it.isSelected }
    }

    inner class ShortcutsHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        fun bind(shortcutRange: ShortcutRange)
        {
            with(itemView)
            {
                shortcutTitleTv.text = shortcutRange.title
                selectedBottomLine.visibility = if (shortcutRange.isSelected) View.VISIBLE else View.GONE
                // The listener is replaced on every bind, so a recycled row reports the shortcut
                // it currently shows.
                onClick {
                    callback.onShortcutSelect(shortcutRange)
                }
            }
        }
    }

    interface Callback
    {
        // Called with the tapped shortcut. The adapter does not toggle it itself.
        fun onShortcutSelect(shortcutRange: ShortcutRange)
    }
}
