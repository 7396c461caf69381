package com.obsatix

import android.content.Intent
import java.io.Serializable

/**
 * Fills an Intent step by step, then starts it through the Starter (an activity or a fragment).
 */
class IntentBuilder(val starter: Starter, val intent: Intent) {

    /**
     * Each flag goes through addFlags, so the flags are ORed onto any the intent already has.
     */
    fun flags(vararg flags: Int) = apply { flags.forEach { intent.addFlags(it) } }

    fun extra(name: String, value: Serializable?) = apply { intent.putExtra(name, value) }

    fun start() = starter.start(intent)

    fun startForResult(requestCode: Int) = starter.startForResult(intent, requestCode)
}
