/*
 * Severities sent by ordinal; fromOrdinal maps 1 to ERROR and every other int to INFO.
 */
package dev.calnerix.ashop.protocol

enum class NoticeSeverity {
    INFO,
    ERROR;

    companion object {
        fun fromOrdinal(ordinal: Int): NoticeSeverity =
            entries.getOrElse(ordinal) { INFO }
    }
}
