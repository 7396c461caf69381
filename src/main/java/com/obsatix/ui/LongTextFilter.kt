package com.obsatix.ui

import rx.android.events.OnTextChangeEvent
import rx.functions.Func1

/**
 * Lets through text-change events only once the text is longer than four characters.
 */
internal object LongTextFilter : Func1<OnTextChangeEvent, Boolean> {
    /**
     * For example "1234" is dropped and "12345" passes.
     */
    override fun call(p1: OnTextChangeEvent): Boolean = p1.text.length > 4
}
