/*
 * Immutable carrier of three strings, with data-class equality, hashing and copy.
 */
package dev.calnerix.ashop.protocol

data class StatusView(
    val shortId: String,
    val state: String,
    val text: String,
)
