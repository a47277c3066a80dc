/*
 * Encrypts short UTF-8 text with an RSA public key and returns Base64, or logs the failure.
 */
package com.galmera.gameplus.utils.security;

import android.util.Base64;

import com.galmera.gameplus.utils.log.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding），公钥为 Base64 的 X.509 格式，密文为标准 Base64。
 */
public class RSAUtil {
    private static final String TAG = "RSAUtil";

    /**
     * 加密失败时返回 ""
     */
    public static String rsaEncrypt(String plain, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11. A 2048-bit
            // key takes at most 245 bytes; longer text makes doFinal throw, and the method then
            // returns "".
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.error(TAG, "rsaEncrypt failed: " + e.getMessage());
            return "";
        }
    }
}
