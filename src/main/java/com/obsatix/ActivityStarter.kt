/*
 * Sends each Starter call to the wrapped Activity, so results come back to that Activity's
 * onActivityResult.
 */
package com.obsatix

import android.app.Activity
import android.content.Intent

class ActivityStarter(val activity: Activity) : Starter {

    override fun start(intent: Intent) {
        activity.startActivity(intent)
    }

    override fun startForResult(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }

}
