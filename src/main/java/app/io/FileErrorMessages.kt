/*
 * Builds a one-line text for a file operation: the file, then " -> other" when a second file is
 * given, then ": reason" when a reason is given.
 */
package app.io

import java.io.File

object FileErrorMessages {
    @JvmStatic
    fun describeOperation(file: File?, other: File?, reason: String?): String {
        // A null file throws a NullPointerException. With a.txt, b.txt and "denied" the result is
        // "a.txt -> b.txt: denied".
        return buildDescription(file!!, other, reason)
    }

    private fun buildDescription(file: File, other: File?, reason: String?): String {
        val sb = StringBuilder(file.toString())
        if (other != null) {
            sb.append(" -> ").append(other)
        }
        if (reason != null) {
            sb.append(": ").append(reason)
        }
        return sb.toString()
    }
}
