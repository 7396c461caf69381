/*
 * Geocodes the typed text and emits at most one matching Address.
 */
package com.obsatix.ui

import android.location.Address
import android.location.Geocoder

import com.obsatix.ui.EmailSignupActivity.PhoneEmailFragment

import rx.Observable
import rx.android.events.OnTextChangeEvent
import rx.functions.Func1
import rx.lang.kotlin.asObservable

internal class PhoneGeocode(val fragment: PhoneEmailFragment)
        : Func1<OnTextChangeEvent, Observable<Address>> {

    /**
     * getFromLocationName blocks its calling thread and can throw IOException, so the calling
     * thread matters.
     */
    override fun call(p1: OnTextChangeEvent) =
            Geocoder(fragment.activity)
                    .getFromLocationName(p1.text.toString(), 1)
                    .orEmpty().asObservable()

}
