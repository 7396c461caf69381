/*
 * Top-level functions that pass each call straight to a method of L, so callers can write v(...),
 * d(...), i(...), w(...) or ex(...) without naming L.
 */
package com.obsatix.log

import com.obsatix.utils.L

fun v(message: String?, vararg args: Any) {
    // The spread operator passes each vararg element as its own argument rather than the array as
    // one value.
    L.v(message, *args)
}

fun v() {
    L.v()
}

fun v(t: Throwable?, message: String?, vararg args: Any) {
    L.v(t, message, *args)
}

fun d(message: String?, vararg args: Any) {
    L.d(message, *args)
}

fun d(t: Throwable?, message: String, vararg args: Any) {
    L.d(t, message, *args)
}

fun i(message: String, vararg args: Any) {
    L.i(message, *args)
}

fun i(t: Throwable, message: String, vararg args: Any) {
    L.i(t, message, *args)
}

fun i() {
    L.i()
}

/**
 * Unlike v, d and i, the w overloads accept null format arguments.
 */
fun w(message: String, vararg args: Any?) {
    L.w(message, *args)
}

fun w(t: Throwable?) {
    L.w(t)
}

fun w(t: Throwable, message: String, vararg args: Any?) {
    L.w(t, message, *args)
}

fun w() {
    L.w()
}

/**
 * ex forwards to L.e and takes no format arguments.
 */
fun ex(message: String?) {
    L.e(message)
}

fun ex(t: Throwable?, message: String?) {
    L.e(t, message)
}
