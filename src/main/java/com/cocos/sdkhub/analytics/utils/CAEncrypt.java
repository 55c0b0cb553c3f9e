package com.cocos.sdkhub.analytics.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypt and Decrypt provider
 */

public class CAEncrypt {

    /**
     * PKCS#1 v1.5 padding takes 11 bytes per block, so a 1024-bit (128-byte) key fits at most 117
     * plaintext bytes.
     */
    private static final String CIPHER_NAME = "RSA/ECB/PKCS1Padding";

    /** save raw bytes length */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /** after encryption the raw data becomes 128 bytes length data */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * Generate a set of KeyPair, JDK will generate a Key with length of 1024 bits for RSA
     *
     * @return Key Pair
     * @throws Exception General exception
     */
    public static KeyPair getKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }


    /**
     * Restore Private Key object from its URL-safe Base64 form
     *
     * @param key String format of key
     * @return Private key object
     * @throws Exception General exception
     */
    public static PrivateKey getPrivateKey(String key) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Keys must be URL-safe Base64, the same alphabet used by encrypt, sign and test.
        byte[] keyBytes = Base64.decode(key.getBytes(), Base64.URL_SAFE);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * Restore Public Key object from its URL-safe Base64 form
     *
     * @param key String format of key
     * @return Public key object
     * @throws Exception General exception
     */
    public static PublicKey getPublicKey(String key) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        byte[] keyBytes = Base64.decode(key.getBytes(), Base64.URL_SAFE);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Enctrypt data with Public Key
     *
     * @param source             the source data
     * @param publicKey          public key object
     * @return encrypted data
     * @throws Exception General exception
     */
    public static String encrypt(String source, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_NAME);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        //Calculate buffer length of each round
        int inputLen = source.getBytes().length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // partition & encode data
        while (inputLen - offSet > 0) {
            // Each block is a separate doFinal call, so output length is 128 bytes per input
            // block.
            cache = cipher.doFinal(source.getBytes(), offSet, Math.min(inputLen - offSet, MAX_ENCRYPT_BLOCK));
            out.write(cache, 0, cache.length);
            i++;
            // Offset recomputed from the block count, e.g. 0, 117, 234.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();

        // Empty input skips the loop and encodes zero bytes.
        return Base64.encodeToString(encryptedData, Base64.URL_SAFE);
    }


    /**
     * Decrypt data with Private Key
     *
     * @param target             the encrypted data
     * @param privateKey         private key object
     * @return Decrypted data
     * @throws Exception General exception
     */
    public static String decrypt(String target, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_NAME);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // decode the URL-safe Base64 input
        byte[] encryptedData = Base64.decode(target, Base64.URL_SAFE);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // decrypt block by block
        while (inputLen - offSet > 0) {
            cache = cipher.doFinal(encryptedData, offSet, Math.min(inputLen - offSet, MAX_DECRYPT_BLOCK));
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();

        // build source data
        return new String(decryptedData, "UTF-8");
    }

    /**
     * generate Signature
     *
     * @param source      the source data
     * @param privateKey  private key object (used for signature)
     * @return the generated signature
     * @throws Exception Gerneral exception
     */
    public static String sign(String source, PrivateKey privateKey) throws Exception {
        // The key is re-encoded and rebuilt from its PKCS8 bytes before signing.
        byte[] keyBytes = privateKey.getEncoded();
        // Construct Private Key object from PKCS8 encoding
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey key = keyFactory.generatePrivate(keySpec);

        // sign source
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(source.getBytes());

        return Base64.encodeToString(signature.sign(), Base64.URL_SAFE);
    }

    /**
     * Verify signature
     *
     * @param srcData   the raw data
     * @param publicKey public key object (for verification)
     * @param sign      the signture to be validated
     * @return true if validated, otherwise return false
     * @throws Exception General exception
     */
    public static boolean verify(String srcData, PublicKey publicKey, String sign)
            throws Exception {
        byte[] keyBytes = publicKey.getEncoded();
        // Construct Public Key from X509 encoding
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(keySpec);

        // Must use the same algorithm as sign, or verification returns false.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(key);
        signature.update(srcData.getBytes());
        return signature.verify(Base64.decode(sign.getBytes(), Base64.URL_SAFE));
    }

    /**
     * Encrypt data with the built-in public key
     *
     * @param base64Target the data to encrypt
     * @return encrypted data, or an empty string on failure
     */
    public static String getEncryptData(String base64Target) {
        String data = "";
        try {
            // Built-in public key in URL-safe Base64 with embedded newlines, which the decoder
            // skips.
            final String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9LCzyypg24REurnyflGy2LdFjc63hBk_69r84\nTAJHlE7x92kUpZBF-7cRf0bFRIRA52OsKlF_ljzCjfOPBE9JfNIq-dwF_rSqns-eyQHPQFd5lY69\n2loz9Mo1pNgElpHuJbfydju7F5KTnQYqviCWompmLKKdzAPcY1AVJfWd-QIDAQAB\n";
            data = encrypt(base64Target, getPublicKey(key));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.print("加解密异常");
        }
        return data;
    }

    /**
     * testing code
     *
     * @param source the data used for the round trip
     */
    public static void test(String source) {
        try {
            // init
            KeyPair keyPair = getKeyPair();
            // Keys are round-tripped through Base64 text to exercise getPublicKey and
            // getPrivateKey too.
            String privateKey = new String(Base64.encode(keyPair.getPrivate().getEncoded(), Base64.URL_SAFE));
            String publicKey = new String(Base64.encode(keyPair.getPublic().getEncoded(), Base64.URL_SAFE));
            System.out.println("私钥:" + privateKey);
            System.out.println("公钥:" + publicKey);
            // encrypt
            String target = encrypt(source, getPublicKey(publicKey));
            System.out.println("加密后内容:" + target);
            // decrypt
            String decoded = decrypt(target, getPrivateKey(privateKey));
            System.out.println("解密后内容:" + decoded);
            // signature
            String sign = sign(source, getPrivateKey(privateKey));
            // verify
            boolean status = verify(source, getPublicKey(publicKey), sign);
            System.out.print("验签结果:" + status);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.print("加解密异常");
        }
    }
}
