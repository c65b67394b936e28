/*
 * Opens the document picker, passing the JSON type and the wildcard type, so any file can be
 * chosen.
 */
package com.lordavan.subly

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class ImportAction(
    private val importLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        importLauncher.launch(arrayOf("application/json", "*/*"))
    }
}
