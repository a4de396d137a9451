/*
 * Converts bytes to two-digit lower-case hex, and parses such text back two characters per byte.
 */
package codec

/** Lower-case hex text of bytes, and back. */
class ByteEncoder {
    fun encode(data: ByteArray?): String {
        if (data == null) return ""
        val sb = StringBuilder(data.size * 2)
        for (b in data) sb.append(String.format("%02x", b.toInt() and 0xFF))
        return sb.toString()
    }

    /**
     * An odd trailing character is dropped, e.g. "0aff1" gives 0x0a, 0xff.
     */
    fun decode(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
