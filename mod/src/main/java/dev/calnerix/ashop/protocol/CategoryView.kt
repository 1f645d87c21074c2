package dev.calnerix.ashop.protocol

/**
 * Shop category as sent to the client: id, display name and icon.
 */
data class CategoryView(val id: String, val displayName: String, val icon: String)
