/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of the
 * password directly as the key. Encryption returns the ciphertext as a hex string, and decryption
 * takes such a string and turns it back into bytes with MD5Util.hexToByte. Any cipher failure is
 * printed and yields null.
 */
package com.velrizo.sdk.common;

import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.security.MD5Util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final byte[] IV = new byte[]{
        0x10, 0x1A, (byte) 0xDD, 0x17, 0x22, 0x7D, (byte) 0xFB, (byte) 0xFC, (byte) 0xF8, (byte) 0xF7,
        (byte) 0xF1, (byte) 0xB2, 0x5A, (byte) 0xF8, (byte) 0x9D, 0x64
    };

    /**
     * AES 加密
     *
     * @param content  加密内容
     * @param password 密码
     * @return String
     */
    public static String encrypt(String content, String password) {
        // Plain text is turned into UTF-8 bytes, and the byte-array overload does the work.
        return encrypt(content.getBytes(StandardCharsets.UTF_8), password);
    }

    /**
     * AES 加密
     *
     * @param content  加密内容
     * @param password 密码
     * @return String
     */
    public static String encrypt(byte[] content, String password) {
        try {
            // The key length is the byte length of the password, and AES accepts only 16, 24 or 32
            // bytes; any other length ends in an InvalidKeyException and a null result.
            SecretKey key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding rounds up to the next 16-byte block, so 5 bytes of content give 16
            // bytes of ciphertext, or 32 hex characters, while exactly 16 bytes give 32 bytes.
            byte[] byte_AES = cipher.doFinal(content);
            return StringUtils.toHexString(byte_AES);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
            | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES 解密
     *
     * @param content  待解密内容
     * @param password  签名秘钥
     * @return byte[]
     */
    public static byte[] decrypt(String content, String password) {
        try {
            SecretKey key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] byte_content = MD5Util.hexToByte(content);
            // Returns raw bytes; a wrong key or damaged text usually fails the padding check,
            // which returns null.
            return cipher.doFinal(byte_content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException | IllegalBlockSizeException | InvalidKeyException
            | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
