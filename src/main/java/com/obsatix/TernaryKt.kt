package com.obsatix

/**
 * Pairs a condition with a value so that an operator on Ternary can choose the result.
 */
infix fun <T> Boolean.mod(a: T): Ternary<T> = Ternary(this, a)

var c: Boolean = true
    private set
var a: String? = ""

/**
 * Computed once, when the file's properties are first initialised, from the value a has at that
 * moment.
 */
val b: Int = ((a == null) mod 1) / 2
