// Stand-in for androidx core-ktx (androidx.core.view), which no registry serves here: the one
// extension this app calls.
package androidx.core.view

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }
