/*
 * Hashes text to hex SHA-256 or encodes it as Base64, both over its UTF-8 bytes.
 */
package com.ixvatra.ns.util

import android.util.Base64
import java.security.MessageDigest

object SecurityUtils {
    fun sha256(text: String): String {
        val bytes = text.toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bytes)
        var result = ""
        for (b in digest) {
            // Each of the 32 digest bytes becomes two lowercase hex digits, 64 characters in all.
            result += String.format("%02x", b)
        }
        return result
    }

    fun toBase64(text: String): String {
        val bytes = text.toByteArray()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
