// Stand-in for Fabric (io.fabric.sdk.android), a crash-report service that is not rebuilt: it
// starts nothing and sends nothing, so that App can start.
package io.fabric.sdk.android

import android.content.Context

class Fabric private constructor(val kits: List<Any>) {
    companion object {
        fun with(context: Context, vararg kits: Any): Fabric = Fabric(kits.toList())
    }
}
