/*
 * Each test encrypts a text with DesEncryption under one key. It then decrypts either with a
 * different key or from a cut ciphertext, and expects IllegalArgumentException.
 */
package com.bellemex.internal.encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Decrypting what this class cannot read fails plainly instead of giving null or a NullPointerException. */
@RunWith(RobolectricTestRunner.class)
public class DesEncryptionTest {

    @Test(expected = IllegalArgumentException.class)
    public void decryptWithAnotherKeyFails() {
        String encrypted = new DesEncryption("first key").encrypt("episode 12");
        new DesEncryption("other key").decrypt(encrypted);
    }

    @Test(expected = IllegalArgumentException.class)
    public void decryptOfCutCiphertextFails() {
        String encrypted = new DesEncryption("first key").encrypt("episode 12");
        // Keeping only the first ten characters of the encrypted text gives input that decrypt
        // must reject.
        new DesEncryption("first key").decrypt(encrypted.substring(0, 10));
    }
}
