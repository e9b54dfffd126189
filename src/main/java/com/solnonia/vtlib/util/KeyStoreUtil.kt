/*
 * Saves and loads an RSA private key with its X.509 certificate in a PKCS12 file per account,
 * under the app's files directory. storePrivateKey decodes the Base64 text, builds a fresh store
 * holding one entry under a fixed alias, and writes it to disk. getPrivateKey reopens that file
 * with the same token, which is both the store password and the entry password. deleteKeyStore
 * removes all such files by their name prefix.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Keeps each account's signing key (used to sign ELD data transfers) in its own key store file,
 * locked with the account token.
 */
object KeyStoreUtil {
    private const val KEY_STORE_TYPE = "PKCS12"
    private const val FILE_PREFIX = "vt_keystore_"
    private const val KEY_ALIAS = "eld_signing_key"

    /**
     * Account 42 maps to vt_keystore_42.p12 in filesDir; the shared prefix is what deleteKeyStore
     * matches on.
     */
    private fun keyStoreFile(context: Context, accountId: Long) = File(context.filesDir, "$FILE_PREFIX$accountId.p12")

    /**
     * The account's key, or null when its store holds none.
     *
     * @throws FileNotFoundException when no key was ever stored for the account.
     */
    fun getPrivateKey(context: Context, accountId: Long, accountToken: String): PrivateKey? {
        val file = keyStoreFile(context, accountId)
        if (!file.exists()) throw FileNotFoundException(file.path)
        val keyStore = KeyStore.getInstance(KEY_STORE_TYPE)
        FileInputStream(file).use { keyStore.load(it, accountToken.toCharArray()) }
        // The token must be the one storePrivateKey used, because it unlocks both the file and the
        // entry; getKey returns null when the alias is absent.
        return keyStore.getKey(KEY_ALIAS, accountToken.toCharArray()) as PrivateKey?
    }

    /**
     * Stores the key and its certificate, both PEM or plain Base64, replacing what the account had.
     */
    fun storePrivateKey(context: Context, accountId: Long, accountToken: String, privateKey: String, certificate: String) {
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(decodePem(privateKey)))
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(decodePem(certificate).inputStream())
        val keyStore = KeyStore.getInstance(KEY_STORE_TYPE)
        // A new store must be initialised this way, with no stream, before an entry can be set.
        keyStore.load(null, null)
        keyStore.setKeyEntry(KEY_ALIAS, key, accountToken.toCharArray(), arrayOf(cert))
        // FileOutputStream truncates an existing file, so the account's earlier store is replaced
        // as a whole.
        FileOutputStream(keyStoreFile(context, accountId)).use { keyStore.store(it, accountToken.toCharArray()) }
    }

    /**
     * Removes every account's stored key.
     */
    fun deleteKeyStore(context: Context) {
        // listFiles returns null when the directory can't be listed, and then nothing is deleted.
        context.filesDir.listFiles { file -> file.name.startsWith(FILE_PREFIX) }?.forEach { it.delete() }
    }

    private fun decodePem(pem: String): ByteArray =
        Base64.decode(pem.lines().filterNot { it.startsWith("-----") }.joinToString(""), Base64.DEFAULT)
}
