/*
 * A shared callback that does nothing when it is invoked.
 */
package com.lordavan.subly

object SettingsSheetNoOp : () -> Unit {
    override fun invoke() {}
}
