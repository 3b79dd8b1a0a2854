/*
 * Replaces RecyclerView's change animation with a half-second vertical slide that raises a row
 * whose bound card is selected and returns any other row to rest. Running animators are kept in
 * animationMap by holder, so a newer change, a removal or endAnimation(s) can cancel them;
 * cancelling triggers onAnimationEnd, which drops the entry and reports the holder finished.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.dead_cards

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

import org.jetbrains.anko.dip

class DeadCardsItemAnimator : DefaultItemAnimator() {

    internal var animationMap: MutableMap<RecyclerView.ViewHolder, ObjectAnimator> = HashMap()

    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder,
                               preInfo: ItemHolderInfo, postInfo: ItemHolderInfo): Boolean {
        cancelCurrentAnimationIfExists(newHolder)

        // The bound card, not preInfo or postInfo, decides the direction; a holder with no card is
        // treated as unselected.
        val isSelect = (newHolder as DeadCardsAdapter.DeadCardViewHolder).card?.isSelected ?: false

        runCardAnim(newHolder, isSelect)

        // The animator has already started, so nothing is queued for runPendingAnimations.
        return false
    }

    private fun cancelCurrentAnimationIfExists(newHolder: RecyclerView.ViewHolder) {
        if (animationMap.containsKey(newHolder)) {
            animationMap[newHolder]!!.cancel()
        }
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // The lift is cleared before the view can be recycled, so a removed selected card does not
        // come back raised; removal is reported finished at once.
        holder.itemView.translationY = 0f
        cancelCurrentAnimationIfExists(holder)
        dispatchAnimationFinished(holder)

        return false
    }

    // Lifts a selected card up, lowers an unselected one back
    private fun runCardAnim(holder: RecyclerView.ViewHolder, isSelect: Boolean) {
        // dip converts 8 dp to pixels, and a negative translationY moves the view up.
        val offset = if (isSelect) -holder.itemView.context.dip(8).toFloat() else 0f
        val animator = ObjectAnimator.ofFloat(holder.itemView, "translationY", offset)
        animator.duration = 500
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?, isReverse: Boolean) {
                animationMap.put(holder, animator)
                dispatchAnimationStarted(holder)
            }

            override fun onAnimationEnd(animation: Animator) {
                animationMap.remove(holder)
                dispatchAnimationFinished(holder)
            }
        })
        animator.start()
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        super.endAnimation(item)
        cancelCurrentAnimationIfExists(item)
    }

    override fun endAnimations() {
        super.endAnimations()
        // Iterates over a copy because each cancel ends its animation, and that listener removes
        // the entry from animationMap.
        for ((_, value) in animationMap.toMap()) {
            value.cancel()
        }
    }

    /**
     * Returning true makes RecyclerView pass the same holder as old and new, so the slide starts
     * from the view's current offset.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        // we need this callback to get back to "animateChange"
        return true
    }
}
