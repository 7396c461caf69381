/*
 * Carries one phone number and its type, passing 0 to ContactInfo.
 */
package com.obsatix.ui.adapters

import com.obsatix.data.Type

data class PhoneInfo(val type: Type, val phone: String): ContactInfo(0)
