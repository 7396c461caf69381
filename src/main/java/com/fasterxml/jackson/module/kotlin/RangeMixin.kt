package com.fasterxml.jackson.module.kotlin

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import kotlin.ranges.ClosedRange

abstract class RangeMixin<T : Comparable<T>>
/**
 * Jackson builds the range through this constructor, so start and end are the only values read
 * from the JSON.
 */
@JsonCreator constructor(
    override val start: T,
    val end: T
) : ClosedRange<T> {

    // Keeps an "increment" property out of the JSON.
    @JsonIgnore
    abstract fun getIncrement(): T

    // "empty" only has a getter, so it is kept out of the JSON as well.
    @JsonIgnore()
    abstract override fun isEmpty(): Boolean

    override fun toString(): String = super<ClosedRange>.toString()

}
