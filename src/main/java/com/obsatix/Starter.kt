/*
 * Launches an Intent either plainly or for a result tagged with requestCode.
 */
package com.obsatix

import android.content.Intent

interface Starter {
    fun start(intent: Intent)
    fun startForResult(intent: Intent, requestCode: Int)
}
