package com.lordavan.subly

/**
 * One shared instance serves every place needing an empty callback.
 */
private object SettingsSheetNoOp : () -> Unit {
    override fun invoke() {}
}
