package com.obsatix.async

import android.content.Context
import android.os.Handler

/**
 * Posts f to the main thread of context's app; callable from any thread.
 */
fun uiThread(context: Context, f: () -> Unit) {
    // Posting always queues f, so f runs later even when the caller is already on the main thread.
    Handler(context.mainLooper).post(f)
}
