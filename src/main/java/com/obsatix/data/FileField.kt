/*
 * Property delegate reading fieldName from the Parse object with getParseFile, as a nullable
 * ParseFile.
 */
package com.obsatix.data

import com.parse.ParseFile
import com.parse.ParseObject
import kotlin.reflect.KProperty

class FileField(override val fieldName: String) : ParseField<ParseFile?>(fieldName) {
    override fun getValue(thisRef: ParseObject, prop: KProperty<*>): ParseFile? = thisRef.getParseFile(fieldName)
}
