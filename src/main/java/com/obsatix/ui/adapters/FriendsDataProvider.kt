package com.obsatix.ui.adapters

import android.support.v7.widget.RecyclerView
import com.obsatix.data.Friendship
import java.util.Collections

/**
 * Keeps two lists: put fills the sorted backing list while the adapters keep reading friends,
 * which changes only on publish or clear.
 */
class FriendsDataProvider {

    private val friends = arrayListOf<Friendship>()
    private val backing = arrayListOf<Friendship>()

    val listeners = arrayListOf<RecyclerView.Adapter<*>>()

    /**
     * Names compare uppercased, as the letter headers group them. Ties fall back to objectId, so
     * put replaces only an entry with the same name and objectId.
     */
    private val comparator = compareBy<Friendship> { it.fromUser.fullName.uppercase() }.thenBy { it.fromUser.objectId }

    fun startLoad() {
        backing.clear()
    }

    /**
     * Copies backing into friends before notifying, so adapters only ever see a complete, sorted
     * load.
     */
    fun publish() {
        friends.clear()
        friends.addAll(backing)
        listeners.forEach {
            it.notifyDataSetChanged()
        }
    }

    fun put(f: Friendship) {
        var index = Collections.binarySearch(backing, f, comparator)
        if (index < 0) {
            // not found: binarySearch encodes the insertion point as -(point + 1)
            index = -(index + 1)
            backing.add(index, f)
        } else {
            backing.set(index, f)
        }
    }

    fun clear() {
        friends.clear()
        listeners.forEach {
            it.notifyDataSetChanged()
        }
    }

    fun get(position: Int) = friends[position]

    fun size() = friends.size

}
