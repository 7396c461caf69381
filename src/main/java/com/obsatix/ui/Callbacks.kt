/*
 * Gives a screen its progress view, RxFragment and contact search stream.
 */
package com.obsatix.ui

import android.view.View
import rx.Observable

interface Callbacks {
    val progressBar: View
    var rxFragment: RxFragment

    fun searchContacts(): Observable<ConnectActivityBase.ConnectInfo>
}
