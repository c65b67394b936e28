/*
 * A no-argument handler that runs doExport with the store, context and message state it holds.
 */
package com.lordavan.subly

import android.content.Context
import androidx.compose.runtime.MutableState

class ExportAction(
    private val store: SubStore,
    private val ctx: Context,
    private val msg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        doExport(store, ctx, msg)
    }
}
