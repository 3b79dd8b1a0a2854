/*
 * Wraps a replaceable list of card lists, where each inner list is one variant.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range

import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card

class HandsVariantOfCards(var listOfVariants: List<List<Card>>) {

}
