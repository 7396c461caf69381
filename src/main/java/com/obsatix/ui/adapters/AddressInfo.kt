/*
 * An address entry: a BasicInfo with geo on and id 4.
 */
package com.obsatix.ui.adapters

class AddressInfo(type: String, value: String) : BasicInfo(type, value, true, 4)
