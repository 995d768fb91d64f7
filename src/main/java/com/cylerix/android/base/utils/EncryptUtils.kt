package com.cylerix.android.base.utils

import java.security.MessageDigest

object EncryptUtils {

    /**
     * The MD5 of the UTF-8 bytes, as 32 lowercase hex characters.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
