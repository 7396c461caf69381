package com.parse;

/** Lets the next Robolectric test start App, and with it Parse, afresh. */
public final class ParseReset {

    public static void reset() {
        // After destroy, Parse can be initialized again.
        Parse.destroy();
    }
}
