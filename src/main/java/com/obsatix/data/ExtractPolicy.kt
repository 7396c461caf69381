package com.obsatix.data

/**
 * Where data is read from: the local datastore, the server, or both.
 */
enum class ExtractPolicy {
    /**
     * LOCAL needs no network, which CallReceiver relies on while a call rings.
     */
    LOCAL,
    REMOTE,
    LOCAL_REMOTE
}
