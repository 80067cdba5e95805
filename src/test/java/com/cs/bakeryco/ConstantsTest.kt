package com.cs.bakeryco

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class ConstantsTest {

    /** What the app sends (Base64 of encryptMsg) opens with the shared key and IV, as the backend does. */
    @Test
    fun encryptedPasswordDecryptsWithSharedSettings() {
        // NO_WRAP keeps line breaks out of the Base64 text, both here and when it is decoded
        // below.
        val sent = Base64.encodeToString(Constants.encryptMsg("pässword-123"), Base64.NO_WRAP)

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(BuildConfig.ENCRYPT_KEY.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(BuildConfig.ENCRYPT_IV.toByteArray(Charsets.UTF_8))
        )
        val plain = String(cipher.doFinal(Base64.decode(sent, Base64.NO_WRAP)), Charsets.UTF_8)

        assertEquals("pässword-123", plain)
    }

    /** Prices shown with Arabic-Indic digits parse back to the same number. */
    @Test
    fun convertToArabicGivesParsableAsciiNumber() {
        // Arabic-Indic digits with the Arabic decimal separator U+066B become "1234.50", which
        // parses as 1234.5.
        assertEquals(1234.5, Constants.convertToArabic("\u0661\u0662\u0663\u0664\u066B\u0665\u0660").toDouble(), 0.0)
        // ASCII text comes back unchanged.
        assertEquals("12.50 SAR", Constants.convertToArabic("12.50 SAR"))
        // null gives an empty string, not an exception.
        assertEquals("", Constants.convertToArabic(null))
    }
}
