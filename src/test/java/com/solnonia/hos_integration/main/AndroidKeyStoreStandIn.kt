/*
 * Registers an in-memory security provider named "AndroidKeyStore", so that a key store or AES
 * KeyGenerator asked for from that provider comes from these classes. AesKeyGenerator makes a JCA
 * AES key of the size in a KeyGenParameterSpec and files it in the shared keys map under the
 * spec's alias. Store then serves, lists and deletes those entries by alias. install must run,
 * once per Robolectric sandbox, before the first such lookup. Keys live only in the process's
 * memory, and nothing is read from or written to a stream.
 */
package com.solnonia.hos_integration.main

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * The phone's key store, which the JVM host lacks: the "AndroidKeyStore" provider that the app's encrypted files
 * (androidx.security EncryptedFile, e.g. the signatures) keep their master key in. It holds the AES keys generated
 * for an alias in memory, for the life of the test run, like the device's key store across the app's processes.
 */
object AndroidKeyStoreStandIn {

    /**
     * Shared by every Store instance and by AesKeyGenerator, keyed by alias. It is synchronized so
     * that key generation and lookups from different threads don't corrupt the map.
     */
    private val keys = Collections.synchronizedMap(mutableMapOf<String, Key>())

    /** Puts the provider in place (again for each Robolectric sandbox, whose classes are its own). */
    fun install() {
        // Compares by class, not by name: a provider of this class loaded by an earlier sandbox's
        // class loader counts as different and is replaced. A provider already of this sandbox's
        // class is left as it is, so repeated calls add nothing.
        if (Security.getProvider(NAME)?.javaClass != StandInProvider::class.java) {
            Security.removeProvider(NAME)
            // addProvider appends at the lowest priority, but lookups that name the provider find
            // it by name.
            Security.addProvider(StandInProvider())
        }
    }

    private const val NAME = "AndroidKeyStore"

    private class StandInProvider : Provider(NAME, "1.0", "the phone's key store, in memory") {
        init {
            // The JCA maps these service keys to class names and creates the classes reflectively.
            // That is why Store and AesKeyGenerator are public with no-argument constructors.
            put("KeyStore.$NAME", Store::class.java.name)
            put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
        }
    }

    /** The key store: the generated keys by alias; it takes no certificates. */
    class Store : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is kept, so a present alias reports the time of the call.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("encoded keys")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException("certificates")
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * Copies the aliases first, so a key added during enumeration doesn't disturb it.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Store and load do nothing because the map is the only storage; KeyStore.load(null) just
         * marks the store ready for use.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
    }

    /** Generates an AES key of the spec's size and keeps it under the spec's alias. */
    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("a KeyGenParameterSpec is needed")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("a KeyGenParameterSpec is needed")
        /**
         * Only a KeyGenParameterSpec is accepted; any other spec fails with a ClassCastException.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "not initialised" }
            // Of the spec, only keySize shapes the key, which comes from the platform's default
            // AES KeyGenerator.
            val key = KeyGenerator.getInstance("AES").apply { init(spec.keySize) }.generateKey()
            // Filing the key here is what lets a later Store.engineGetKey find it by alias.
            // Generating again for the same alias replaces the old key.
            keys[spec.keystoreAlias] = key
            return key
        }
    }
}
