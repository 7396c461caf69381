/*
 * Keeps a single contacts search started by the first attaching activity and caches it, so later
 * subscribers get its results without restarting it.
 */
package com.obsatix.ui

import android.app.Activity

import com.obsatix.RxService
import com.obsatix.async2ui
import com.obsatix.utils.L

import rx.Observable

class RxFragment : RxService() {
    var searchContacts: Observable<ConnectActivityBase.ConnectInfo>?= null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws ClassCastException if the activity does not implement Callbacks.
        val _activity = activity as Callbacks
        // Start the search only once and cache its result across re-attaches
        if (searchContacts == null) {
            searchContacts = _activity.searchContacts().takeUntil(onDestroy).async2ui().cache()
            // Subscribes at once so the search starts now, because cache() waits for a first
            // subscriber; errors are only logged.
            searchContacts!!.subscribe({}, { L.w(it) })
        }
    }
}
