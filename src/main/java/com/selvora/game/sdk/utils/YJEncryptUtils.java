/*
 * Computes lowercase hex digests of strings through java.security.MessageDigest, with md5 and sha
 * passing an algorithm name to the private encrypt, which hashes the UTF-8 bytes and formats them
 * with hex; blank input or any failure gives null.
 */
package com.selvora.game.sdk.utils;

import java.security.MessageDigest;

/**
 * 加密工具类
 */

public class YJEncryptUtils {

    /**
     *  根据指定摘要算法对输入的字符串进行计算
     * @param input 原始输入字符串
     * @param algorithm  算法名称，为空时使用MD5
     * @return 16进制摘要字符串
     */
    private static String encrypt(String input,String algorithm){
        String result = null;
        // Null, empty or whitespace-only input skips hashing, so for example "  " returns null
        // rather than a digest.
        if (input == null || input.trim().length() == 0) {

        } else {

            if (algorithm == null || algorithm.trim().length() == 0) {
                algorithm = "MD5";
            }

            try {
                MessageDigest md = MessageDigest .getInstance(algorithm);
                md.reset();
                md.update(input.getBytes("UTF-8"));
                byte[] bytes = md.digest();
                result = hex(bytes );
            } catch (Exception e) {
                // Any failure, such as an algorithm name the runtime does not offer, is only
                // printed, and null is returned.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将指定byte数组转换为16进制字符串
     * @param array 需要转换的byte数组
     * @return 16进制字符串
     */
    private static String hex( byte[] array ) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // OR-ing with 0x100 always gives three hex digits, so substring(1, 3) keeps two with a
            // leading zero: 0x0A becomes 0x10A, "10a", "0a"; byte -1 masks to 0xFF, then 0x1FF,
            // "1ff", "ff".
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

    /**
     * 传入字符串MD5加密
     * @param input 原始输入
     * @return 加密后16进制字符串
     */
    public static String md5(String input) {
        return encrypt(input,"md5");
    }

    /**
     * 传入字符串sha加密
     * @param input 原始输入
     * @return 加密后16进制字符串
     */
    public static String sha(String input){
        return encrypt(input,"sha");
    }
}
