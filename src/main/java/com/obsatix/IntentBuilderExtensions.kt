/*
 * Starts an IntentBuilder for activity T from an Activity or support Fragment, using the matching
 * starter.
 */
package com.obsatix

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

inline fun <reified T> Activity.activity() =
        IntentBuilder(ActivityStarter(this), Intent(this, T::class.java))

inline fun <reified T> Fragment.activity() =
        IntentBuilder(FragmentStarter(this), Intent(activity, T::class.java))
