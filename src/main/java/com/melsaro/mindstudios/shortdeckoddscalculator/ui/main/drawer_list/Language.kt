/*
 * Languages shown as drawer child rows; each gets a flag icon and a name in
 * DrawerItemsAdapter.getChildView.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list

enum class Language {
    EN, ZH
}
