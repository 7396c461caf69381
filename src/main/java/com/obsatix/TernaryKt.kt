/*
 * Adds % on Boolean, pairing a condition with a value in a Ternary.
 */
package com.obsatix

infix operator fun <T> Boolean.rem(a: T): Ternary<T> = Ternary(this, a)

var c: Boolean = true
    private set
var a: String? = ""

val b: Int = ((a == null) rem 1) / 2
