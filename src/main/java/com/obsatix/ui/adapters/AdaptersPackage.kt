/*
 * Compares two friendships by the full name of each one's fromUser, which gives alphabetical
 * order.
 */
package com.obsatix.ui.adapters

import com.obsatix.data.Friendship

val friendshipComparator: (Friendship, Friendship) -> Int = { f1, f2 ->
    f1.fromUser.fullName.compareTo(f2.fromUser.fullName)
}
