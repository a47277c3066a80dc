/*
 * Encrypts and decrypts UTF-8 text with Triple DES. The two methods are inverses when given the
 * same key string.
 */
package com.galmera.gameplus.utils.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding），密钥为 24 位会话密钥的 UTF-8 字节，密文为不换行的标准 Base64。
 */
public class DESUtil {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static String des3encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key string is used directly as the key bytes, so it must encode to a length the
        // DESede provider accepts, such as the 24 bytes that RandomUtil produces. Other lengths
        // make init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        // PKCS5 padding rounds up to the 8-byte block, so 10 input bytes give 16 cipher bytes and
        // 24 Base64 characters.
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String des3decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        // A wrong key or damaged text usually makes doFinal throw BadPaddingException. Every
        // failure is passed on to the caller.
        byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
