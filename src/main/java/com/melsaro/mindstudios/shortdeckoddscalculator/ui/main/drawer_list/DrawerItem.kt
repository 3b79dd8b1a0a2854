/*
 * Entries of the navigation drawer; DrawerItemsAdapter gives each an icon and a label.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list

enum class DrawerItem {
    SETTINGS, RATING, TUTORIAL, PURCHASE, CONTACT_US, ABOUT_US, WEBSITE
}
