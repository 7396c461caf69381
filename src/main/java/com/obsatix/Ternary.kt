package com.obsatix

class Ternary<T>(val expr: Boolean, val then: T) {
    /** if expression is true take then otherwise take elze */
    operator fun div(elze: T): T {
        return if (expr) then else elze
    }
}
