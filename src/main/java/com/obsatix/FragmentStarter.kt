/*
 * Sends each Starter call through the wrapped support Fragment, so results arrive in that
 * Fragment's onActivityResult rather than the Activity's.
 */
package com.obsatix

import android.content.Intent
import android.support.v4.app.Fragment

class FragmentStarter(val fragment: Fragment) : Starter {

    override fun start(intent: Intent) {
        fragment.startActivity(intent)
    }

    override fun startForResult(intent: Intent, requestCode: Int) {
        fragment.startActivityForResult(intent, requestCode)
    }

}
