package dev.calnerix.ashop.protocol

/**
 * Leaderboard entry. `totalFormatted` is the pre-formatted total.
 */
data class DonorEntryView(
    val name: String,
    val totalFormatted: String,
)
