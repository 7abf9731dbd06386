package com.zalmerix.jiffycore.sources.preferences

import com.zalmerix.jiffycore.sources.enums.Environment
import java.security.SecureRandom
import java.util.Arrays
import kotlin.experimental.xor

class Constants(val store: ConstantsStore) : ConstantsType {

    override val aesKey: String
        get() = Companion.aesKey

    override val logDNAKey: String
        get() = Companion.logDNAKey

    override val googlePlacesAPIKey: String
        get() = Companion.googlePlacesAPIKey

    override val jwtSecretKey: String
        get() = Companion.jwtSecretKey

    override val loyaltyJwtSecretKey: String
        get() = Companion.loyaltyJwtAndroidSecretKey

    override val pointsJwtSecretKey: String
        get() = Companion.pointsJwtAndroidSecretKey

    /**
     * Does no lookup itself; the store decides how key is resolved and when default comes back.
     */
    override fun <T> get(key: Int, default: T): T {
        return store.get(key, default)
    }

    companion object {
        const val proOauthResponseType = "code"
        const val proOauthCodeChallengeMethod = ""
        const val proOauthRedirectURI = "jiffy-pro://oauth"

        val pointsAndroidPublicKeyProduction: String = ""
        val pointsAndroidPublicKey: String = ""

        /**
         * Unlike the lazy keys, this is resolved once when the companion initialises, so
         * Environment.mode must already be set by then.
         */
        val proOauthClientID: String =
            when (Environment.mode) {
                Environment.STAGING, Environment.DEVELOPMENT -> ""
                Environment.PRODUCTION -> ""
            }

        // Salt for the XOR obfuscation of the keys below.
        val secretSalt = { Arrays.toString(arrayOf("NSObject", "NSString")) }()
        /**
         * Holds 62 characters, so nextInt(62) maps each draw straight to one letter or digit with
         * equal odds.
         */
        private val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        private val secureRandom = SecureRandom()

        /**
         * Evaluated once per process on first access; the environment branch taken then stays
         * cached even if Environment.mode changes later.
         */
        val loyaltyJwtAndroidSecretKey: String by lazy {

            val bytes: ByteArray =
                when (Environment.mode) {
                    Environment.STAGING, Environment.DEVELOPMENT -> byteArrayOf()
                    Environment.PRODUCTION -> byteArrayOf()
                }

            return@lazy unobfuscate(bytes)
        }

        val pointsJwtAndroidSecretKey: String by lazy {

            val bytes: ByteArray =
                when (Environment.mode) {
                    Environment.STAGING, Environment.DEVELOPMENT -> byteArrayOf()
                    Environment.PRODUCTION -> byteArrayOf()
                }

            return@lazy unobfuscate(bytes)
        }

        val jwtSecretKey: String by lazy {

            val bytes: ByteArray =
                when (Environment.mode) {
                    Environment.DEVELOPMENT, Environment.STAGING -> byteArrayOf()
                    Environment.PRODUCTION -> byteArrayOf()
                }
            return@lazy unobfuscate(bytes)
        }

        val googlePlacesAPIKey: String by lazy {
            val bytes: ByteArray = byteArrayOf()
            unobfuscate(bytes)
        }

        val aesKey: String by lazy {
            val bytes: ByteArray = byteArrayOf()

            unobfuscate(bytes)
        }

        val logDNAKey: String by lazy {
            val bytes: ByteArray = byteArrayOf()

            unobfuscate(bytes)
        }

        fun unobfuscate(key: ByteArray): String {

            val saltBytes = secretSalt.toByteArray()
            val saltLength = saltBytes.size
            val result = mutableListOf<Byte>()

            for ((i, byte) in key.withIndex()) {
                result.add(saltBytes[i % saltLength] xor byte)
            }
            return String(result.toByteArray(), Charsets.UTF_8)
        }

        fun obfuscate(string: String): String {
            val stringBytes = string.toByteArray()
            val saltBytes = secretSalt.toByteArray()
            val saltLength = saltBytes.size
            val result = mutableListOf<Byte>()

            for ((i, byte) in stringBytes.withIndex()) {
                result.add(saltBytes[i % saltLength] xor byte)
            }
            return result.joinToString()
        }

        /**
         * Draws 45 independent characters from charPool with SecureRandom, giving a new value on
         * every call.
         */
        fun generateCSRFToken(): String {
            return (1..45)
                .map { secureRandom.nextInt(charPool.size) }
                .map(charPool::get)
                .joinToString("")
        }
        /**
         * Uses the same scheme as generateCSRFToken, but produces 43 characters.
         */
        fun generateVerifier(): String {
            return (1..43)
                .map { secureRandom.nextInt(charPool.size) }
                .map(charPool::get)
                .joinToString("")
        }
    }
}
