/*
 * Draws 24 characters uniformly from the 62 letters and digits using one shared SecureRandom.
 * Every character is ASCII, so the key's UTF-8 form is exactly 24 bytes.
 */
package com.galmera.gameplus.utils;

import java.security.SecureRandom;

public class RandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /** 3DES 密钥长度：24 字节 */
    private static final int KEY_LENGTH = 24;
    private static final SecureRandom random = new SecureRandom();

    /**
     * 生成会话密钥：24 位随机字母/数字，用作 3DES 密钥和签名盐
     */
    public static String getRandomKey() {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
