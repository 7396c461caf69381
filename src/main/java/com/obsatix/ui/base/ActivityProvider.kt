package com.obsatix.ui.base

import android.app.Activity
import android.support.v4.app.Fragment

/**
 * Marks a fragment that lives only in activities of type T, so that it reaches its activity with
 * that type.
 */
interface ActivityProvider<T : Activity>

/**
 * The fragment's activity as T; a fragment that is not attached gives null, and the cast throws.
 */
@Suppress("UNCHECKED_CAST")
val <T : Activity> ActivityProvider<T>.activity: T
    get() = (this as Fragment).getActivity() as T
