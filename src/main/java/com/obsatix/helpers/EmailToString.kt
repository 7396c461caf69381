package com.obsatix.helpers

import com.obsatix.data.KEmail
import rx.functions.Func1

/**
* Go from an email to it's string version
 */
internal object EmailToString: Func1<KEmail, String?> {

    override fun call(it: KEmail): String? {
        // May be null, so the list built from this can hold nulls.
        return it.email
    }

}
