/*
 * Checks CAEncrypt's block-wise RSA round trip, its SHA-256 signature, the built-in key used by
 * getEncryptData, and its printed self-test.
 */
package com.cocos.sdkhub.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.cocos.sdkhub.analytics.utils.CAEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class CAEncryptTest {
    // 300 bytes: three blocks of at most 117.
    private static final String TEXT = "0123456789".repeat(30);

    @Test
    public void blockWiseRoundTripSignatureAndBuiltInKey() throws Exception {
        KeyPair keyPair = CAEncrypt.getKeyPair();
        String encrypted = CAEncrypt.encrypt(TEXT, keyPair.getPublic());
        // Each block becomes 128 encrypted bytes: 300 bytes split as 117, 117 and 66 give three
        // blocks, so 384 bytes after URL-safe Base64 decoding.
        assertEquals(3 * 128, Base64.decode(encrypted, Base64.URL_SAFE).length);
        assertEquals(TEXT, CAEncrypt.decrypt(encrypted, keyPair.getPrivate()));

        String signature = CAEncrypt.sign(TEXT, keyPair.getPrivate());
        assertTrue(CAEncrypt.verify(TEXT, keyPair.getPublic(), signature));
        // One added character must make the signature fail.
        assertFalse(CAEncrypt.verify(TEXT + "!", keyPair.getPublic(), signature));
        // The signature is SHA-256 with RSA, not the collision-prone MD5.
        Signature sha256 = Signature.getInstance("SHA256withRSA");
        sha256.initVerify(keyPair.getPublic());
        sha256.update(TEXT.getBytes());
        assertTrue(sha256.verify(Base64.decode(signature, Base64.URL_SAFE)));

        // The built-in key is expected to use the same 128-byte blocks, so the same text again
        // decodes to 384 bytes.
        assertEquals(3 * 128, Base64.decode(CAEncrypt.getEncryptData(TEXT), Base64.URL_SAFE).length);
    }

    @Test
    public void theSelfTestRoundTripVerifies() {
        // System.out is swapped for a buffer so the self-test's printed lines can be checked, and
        // it is put back in finally even if the self-test throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            CAEncrypt.test("hello");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("解密后内容:hello"));
        assertTrue(printed.toString().contains("验签结果:true"));
    }
}
