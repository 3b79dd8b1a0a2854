// Stand-in for androidx core-ktx (androidx.core.animation), which no registry serves here: the two
// Animator listeners this app calls.
package androidx.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

fun Animator.doOnEnd(action: (Animator) -> Unit) = addListener(object : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) = action(animation)
})

fun Animator.doOnStart(action: (Animator) -> Unit) = addListener(object : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) = action(animation)
})
