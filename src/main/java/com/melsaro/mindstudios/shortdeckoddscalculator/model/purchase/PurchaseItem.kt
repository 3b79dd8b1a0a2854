package com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase

/**
 * One feature page of the purchase screen: its image and its title.
 */
class PurchaseItem(val resImage: Int, val purchaseTitle: Int)
