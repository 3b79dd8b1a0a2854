/*
 * Expandable-list adapter for the navigation drawer: groups are the DrawerItem headers in
 * dataHeaders, and children are the Language lists that data maps each header to. The default
 * arguments are shared top-level collections, so addItem and removeItem on an adapter built with
 * defaults change those shared instances. Both view methods inflate a new row on every call and
 * ignore convertView. A group shows an expand arrow only when its child list is non-empty; with
 * the defaults every list is empty, so no row expands.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.R

/**
 * Order here is the order of rows in the drawer.
 */
internal val defaultDrawerItems = mutableListOf(
    DrawerItem.SETTINGS,
    DrawerItem.TUTORIAL,
    DrawerItem.PURCHASE,
    DrawerItem.RATING,
    DrawerItem.CONTACT_US,
    DrawerItem.ABOUT_US,
    DrawerItem.WEBSITE
)

/**
 * Every item maps to an empty list, so by default no group has children.
 */
internal val defaultDrawerChildren = hashMapOf<DrawerItem, ArrayList<Language?>>(
    DrawerItem.SETTINGS to arrayListOf(),
    DrawerItem.TUTORIAL to arrayListOf(),
    DrawerItem.RATING to arrayListOf(),
    DrawerItem.PURCHASE to arrayListOf(),
    DrawerItem.CONTACT_US to arrayListOf(),
    DrawerItem.ABOUT_US to arrayListOf(),
    DrawerItem.WEBSITE to arrayListOf()
)

class DrawerItemsAdapter(
    val dataHeaders: MutableList<DrawerItem> = defaultDrawerItems,
    val data: HashMap<DrawerItem, ArrayList<Language?>> = defaultDrawerChildren
) : BaseExpandableListAdapter() {

    override fun getGroupId(groupPosition: Int): Long {
        // Enum hash codes stay fixed for the life of the process, which hasStableIds relies on.
        return dataHeaders[groupPosition].hashCode().toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // A null child gives id 0, since Kotlin's hashCode on a null value returns 0.
        return data[dataHeaders[groupPosition]]?.get(childPosition).hashCode().toLong()
    }

    override fun getGroup(groupPosition: Int): DrawerItem {
        return dataHeaders[groupPosition]
    }

    // Returns the group's whole child list rather than a single entry.
    override fun getChild(groupPosition: Int, childPosition: Int): ArrayList<Language?>? {
        return data[dataHeaders[groupPosition]]
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // An item missing from the map counts as having no children.
        return data[dataHeaders[groupPosition]]?.size ?: 0
    }

    override fun getGroupCount(): Int {
        // Counts map entries; addItem and removeItem change both collections together, so this
        // stays equal to the header count.
        return data.size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view: View =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.list_item_drawer_text, parent, false)

        // Each item sets its own icon and label string on the same inflated row.
        when (dataHeaders[groupPosition]) {
            DrawerItem.SETTINGS -> {
                view.findViewById<ImageView>(R.id.itemIcon)
                    .setImageResource(R.drawable.ic_settings)
                view.findViewById<TextView>(R.id.itemText).text = view.context
                    .getString(R.string.text_settings)
            }
            DrawerItem.RATING -> {
                view.findViewById<ImageView>(R.id.itemIcon)
                    .setImageResource(R.drawable.ic_rating)
                view.findViewById<TextView>(R.id.itemText).text = view.context
                    .getString(R.string.text_menu_rating)
            }
            DrawerItem.PURCHASE -> {
                view.findViewById<ImageView>(R.id.itemIcon)
                    .setImageResource(R.drawable.ic_locked)
                view.findViewById<TextView>(R.id.itemText).text = view.context
                    .getString(R.string.text_menu_purchase)
            }
            DrawerItem.TUTORIAL -> {
                view.findViewById<ImageView>(R.id.itemIcon)
                    .setImageResource(R.drawable.ic_help)
                view.findViewById<TextView>(R.id.itemText).text = view.context
                    .getString(R.string.text_tutorial)
            }
            DrawerItem.CONTACT_US -> {
                view.findViewById<ImageView>(R.id.itemIcon)
                    .setImageResource(R.drawable.ic_contact_us)
                view.findViewById<TextView>(R.id.itemText).text = view.context
                    .getString(R.string.text_menu_contact_us)
            }
            DrawerItem.ABOUT_US -> {
                view.findViewById<ImageView>(R.id.itemIcon)
                    .setImageResource(R.drawable.ic_about_us)
                view.findViewById<TextView>(R.id.itemText).text = view.context
                    .getString(R.string.text_menu_about_us)
            }
            DrawerItem.WEBSITE -> {
                view.findViewById<ImageView>(R.id.itemIcon)
                    .setImageResource(R.drawable.ic_web_site)
                view.findViewById<TextView>(R.id.itemText).text = view.context
                    .getString(R.string.text_menu_visit_website)
            }
        }
        // The arrow shows only for items with children, pointing up while the group is expanded.
        if (data[dataHeaders[groupPosition]]?.isNotEmpty() == true) {
            view.findViewById<ImageView>(R.id.arrowIcon).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.arrowIcon)
                .setImageResource(
                    if (isExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
                )
        } else {
            view.findViewById<ImageView>(R.id.arrowIcon).visibility = View.GONE
        }

        return view
    }

    interface OnDrawerItemClickListener {
        fun onGroupClick(item: DrawerItem)
    }

    // No-op when the item is absent; otherwise it removes the header and its children and
    // refreshes the list.
    fun removeItem(item: DrawerItem) {
        if (dataHeaders.contains(item).not()) {
            return
        }
        dataHeaders.remove(item)
        data.remove(item)
        notifyDataSetChanged()
    }

    // No-op when the item is present; otherwise it appends it at the end with an empty child list
    // and refreshes.
    fun addItem(item: DrawerItem) {
        if (dataHeaders.contains(item)) {
            return
        }
        dataHeaders.add(item)
        data[item] = arrayListOf()
        notifyDataSetChanged()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view: View = LayoutInflater.from(parent?.context).inflate(
            R.layout.list_item_child_language,
            parent,
            false
        )

        // A null language leaves the inflated row without an icon or text.
        val language = data[dataHeaders[groupPosition]]?.get(childPosition) ?: return view
        when (language) {
            Language.EN -> {
                view.findViewById<ImageView>(R.id.languageIcon)
                    .setImageResource(R.drawable.ic_eng)
                view.findViewById<TextView>(R.id.languageText).text = view.context
                    .getString(R.string.text_english)
            }
            Language.ZH -> {
                view.findViewById<ImageView>(R.id.languageIcon)
                    .setImageResource(R.drawable.ic_china)
                view.findViewById<TextView>(R.id.languageText).text = view.context
                    .getString(R.string.text_chinese)
            }
        }
        return view
    }
}
