package com.obsatix.helpers

import com.obsatix.data.KPhone
import rx.functions.Func1

/**
* Go from an phone to it's string version
 */
internal object PhoneToString: Func1<KPhone, String?> {

    override fun call(it: KPhone): String? {
        // May be null when the row has no phone number.
        return it.phoneNumber
    }

}
