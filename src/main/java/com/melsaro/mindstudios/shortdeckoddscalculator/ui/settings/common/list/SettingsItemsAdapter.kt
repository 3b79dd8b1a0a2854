/*
 * Feeds an expandable settings list with a language group, an accuracy group and a percent switch
 * group. Group rows are built by header type from three state fields (checkedSwitcher,
 * selectedLanguage, iterationsCount), which are read each time a row is built, so a change shows
 * on the next redraw. Child rows come from the string lists in data, keyed by the same header.
 * Language children show a flag and a name for each language code, and other children show their
 * string as it is. Toggling the percent switch stores the new state and then forwards it to the
 * optional listener.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.list

import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.setDrawableRight
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlinx.android.synthetic.main.list_item_child_accuracy.view.accuracyText
import kotlinx.android.synthetic.main.list_item_child_language.view.languageIcon
import kotlinx.android.synthetic.main.list_item_child_language.view.languageText
import kotlinx.android.synthetic.main.list_item_settings_percent_switcher.view.percentSwitch
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onCheckedChange

/**
 * The order here sets the group positions: 0 is language, 1 is accuracy and 2 is the percent
 * switch.
 */
internal val defaultDrawerItems = listOf(
    DrawerItem.LANGUAGE, DrawerItem.ACCURACY, DrawerItem.IS_PERCENT
)

/**
 * IS_PERCENT has an empty list, so its group has zero children. The accuracy labels come from
 * IterationsCount.toString, for example "1/2X", which matches the text the accuracy group row
 * shows.
 */
internal val defaultDrawerChildren = hashMapOf(
    DrawerItem.LANGUAGE to arrayListOf(Locale.ENGLISH.language, Locale.CHINESE.language),
    DrawerItem.IS_PERCENT to arrayListOf<String>(),
    DrawerItem.ACCURACY to arrayListOf(
        IterationsCount.HALF_X.toString(),
        IterationsCount.X.toString(),
        IterationsCount.TWO_X.toString(),
        IterationsCount.FOUR_X.toString(),
        IterationsCount.TEN_X.toString(),
        IterationsCount.UNLIMITED.toString()
    )
)

/**
 * Adapters built with the defaults all share the single list and map created above.
 */
class SettingsItemsAdapter(
    val dataHeaders: List<DrawerItem> = defaultDrawerItems,
    val data: HashMap<DrawerItem, ArrayList<String>> = defaultDrawerChildren,
    val switchListener: OnSwitchCheckListener? = null
) : BaseExpandableListAdapter() {

    // Called with the switch's new state after the adapter has stored it in checkedSwitcher.
    interface OnSwitchCheckListener {
        fun onCheckedChange(isChecked: Boolean)
    }

    var checkedSwitcher = false
    // Compared with Locale.CHINESE.language to pick the flag, so any other code shows the English
    // flag.
    var selectedLanguage  = Locale.getDefault().language
    // Its label is shown in the accuracy group row.
    var iterationsCount = IterationsCount.X

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun hasStableIds(): Boolean = true

    override fun getGroupId(groupPosition: Int): Long {
        // The id comes from the enum constant's hash code, which stays fixed while the process
        // runs.
        return dataHeaders[groupPosition].hashCode().toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return data[dataHeaders[groupPosition]].hashCode().toLong()
    }

    // The group count comes from the map's entries, while the positions index dataHeaders, so both
    // must hold the same headers.
    override fun getGroupCount(): Int = data.size

    // A header missing from data gives 0 rather than failing.
    override fun getChildrenCount(groupPosition: Int): Int = data[dataHeaders[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): DrawerItem = dataHeaders[groupPosition]

    // Returns the group's whole child list, not one entry, and childPosition is not used.
    override fun getChild(groupPosition: Int, childPosition: Int): ArrayList<String>? = data[dataHeaders[groupPosition]]

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {

        val inflater = LayoutInflater.from(parent.context)

        // convertView is ignored, so a fresh row is inflated on each call. ACCURACY takes the else
        // branch.
        return when(dataHeaders[groupPosition]) {
            DrawerItem.LANGUAGE -> inflateGroupLanguageItem(inflater, parent)
            DrawerItem.IS_PERCENT -> inflateGroupPercentItem(inflater, parent)
            else -> inflateGroupAccuracyItem(inflater, parent)
        }
    }

    private fun inflateGroupAccuracyItem(inflater: LayoutInflater, parent: ViewGroup): View {
        val groupView = inflater.inflate(R.layout.list_item_settings_accuracy, parent, false)
        val iterationsCountTextView: TextView = groupView.findViewById(R.id.accuracyValue)
        iterationsCountTextView.text = iterationsCount.toString()
        return groupView
    }

    private fun inflateGroupLanguageItem(inflater: LayoutInflater, parent: ViewGroup): View {
        val groupView = inflater.inflate(R.layout.list_item_settings_language, parent, false)
        val resId = if(selectedLanguage == Locale.CHINESE.language) R.drawable.ic_china else R.drawable.ic_eng

        val languageTextView: TextView = groupView.findViewById(R.id.languageTv)
        languageTextView.setDrawableRight(resId)
        return groupView
    }

    private fun inflateGroupPercentItem(inflater: LayoutInflater, parent: ViewGroup): View {
        val groupView = inflater.inflate(R.layout.list_item_settings_percent_switcher, parent, false)
        val switchCompat: SwitchCompat = groupView.findViewById(R.id.percentSwitch)
        // The checked state is set before the listener is attached, so restoring it does not fire
        // the callback.
        switchCompat.isChecked = checkedSwitcher
        // With no listener the switch still toggles on screen, but checkedSwitcher keeps its old
        // value.
        switchListener?.let {
            groupView.percentSwitch.onCheckedChange { _, isChecked ->
                checkedSwitcher = isChecked
                it.onCheckedChange(isChecked)
            }
        }
        return groupView
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        // Every group other than language uses the accuracy child layout. IS_PERCENT has no
        // children, so in practice this means ACCURACY.
        return when(dataHeaders[groupPosition]) {
            DrawerItem.LANGUAGE -> inflateChildLanguageItem(parent, groupPosition, childPosition)
            else -> inflateChildItem(parent, groupPosition, childPosition)
        }
    }

    private fun inflateChildItem(parent: ViewGroup?, groupPosition: Int, childPosition: Int): View {
        val childView = LayoutInflater.from(parent?.context).inflate(R.layout.list_item_child_accuracy, parent, false)
        // childPosition must be below getChildrenCount, because the safe calls guard only a
        // missing group key and not the list index.
        data[dataHeaders[groupPosition]]?.get(childPosition)?.let {
            childView.accuracyText.text = it
        }
        return childView
    }

    private fun inflateChildLanguageItem(parent: ViewGroup?, groupPosition: Int, childPosition: Int): View {
        val childView = LayoutInflater.from(parent?.context).inflate(R.layout.list_item_child_language, parent, false)
        data[dataHeaders[groupPosition]]?.get(childPosition)?.let {
            // A code other than English or Chinese leaves the row's icon and text as they were
            // inflated.
            when(it) {
                Locale.ENGLISH.language -> {
                    childView.languageIcon.imageResource = R.drawable.ic_eng
                    childView.languageText.text = childView.context.getString(R.string.text_english)
                }
                Locale.CHINESE.language -> {
                    childView.languageIcon.imageResource = R.drawable.ic_china
                    childView.languageText.text = childView.context.getString(R.string.text_chinese)
                }
            }
        }
        return childView
    }
}
