/*
 * Feeds a ViewPager one page per PurchaseItem, inflating a layout that shows the item's image and
 * title resources. Each page's root view is also its key, which is how isViewFromObject matches
 * pages and destroyItem removes them.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.adapter

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.PurchaseItem
import kotlinx.android.synthetic.main.layout_purchase_layout.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

class PurchaseAdapter(private val listOfPurchase: List<PurchaseItem>)
    : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The layout is inflated with attachToRoot false and added explicitly below, because the
        // pager expects instantiateItem to add the page to the container itself.
        val itemView = LayoutInflater.from(container.context).inflate(R.layout.layout_purchase_layout, container, false)
        val purchaseItem = listOfPurchase[position]
        itemView.apply {
            purchaseItemIv.imageResource = purchaseItem.resImage
            purchaseItemTitleTv.textResource = purchaseItem.purchaseTitle
        }
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int {
        return listOfPurchase.size
    }
}
