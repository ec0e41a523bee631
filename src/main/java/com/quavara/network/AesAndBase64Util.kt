/*
 * Encrypts strings with AES under a fixed built-in key and Base64-encodes the cipher bytes. decode
 * reverses these steps in the opposite order, and the Url variants add URL encoding for query
 * values.
 */
package com.quavara.network

import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil
import cn.hutool.crypto.symmetric.SymmetricAlgorithm
import cn.hutool.crypto.symmetric.SymmetricCrypto

object AesAndBase64Util {

    private val key = "YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8)
    private val aes = SymmetricCrypto(SymmetricAlgorithm.AES, key)

    fun encode(content: String): String {
        // Blank input is returned unchanged and never reaches the cipher. decode expects Base64
        // text produced by encode.
        return if (content.isNullOrBlank()) {
            content
        } else {
            Base64.encode(aes.encrypt(content))
        }
    }

    fun decode(content: String): String {
        return if (content.isNullOrBlank()) {
            content
        } else {
            aes.decryptStr(Base64.decode(content))
        }
    }

    /**
     * This encrypts and then URL-encodes; addUrlDecode undoes it by URL-decoding first.
     */
    fun addUrlEncode(content: String) = URLUtil.encode(encode(content))

    fun addUrlDecode(content: String) = decode(URLUtil.decode(content))

}
