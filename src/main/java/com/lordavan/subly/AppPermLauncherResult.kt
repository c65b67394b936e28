package com.lordavan.subly

// The permission result is ignored.
object AppPermLauncherResult : ((Boolean) -> Unit) {
    /**
     * Granted and denied results both return Unit, so nothing changes.
     */
    override fun invoke(granted: Boolean) = Unit
}
