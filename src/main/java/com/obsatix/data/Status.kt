/*
 * The state of a friend request, stored as its lowercase value string.
 */
package com.obsatix.data

enum class Status(private val v: String) : ValueEnum<Status> {
    PENDING("pending"),
    ACCEPTED("accepted"),
    REJECTED("rejected");

    override fun value() = v
}
