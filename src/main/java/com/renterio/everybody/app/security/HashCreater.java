/*
 * Both public methods go through make(), which differs only by algorithm name. getInstance is
 * synchronized so that first calls from several threads still create just one object. Java string
 * concatenation turns a null value or salt into the text null.
 */
package com.renterio.everybody.app.security;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 비밀번호 해시 (싱글톤). value + salt 의 UTF-8 바이트를 다이제스트한 소문자 16진수 문자열을 돌려준다.
 */
public class HashCreater {

    private static HashCreater instance;

    private HashCreater() {
    }

    public static synchronized HashCreater getInstance() {
        if (instance == null) {
            instance = new HashCreater();
        }
        return instance;
    }

    public String makeSHA256(String value, String salt) {
        return make("SHA-256", value, salt);
    }

    public String makeMD5(String value, String salt) {
        return make("MD5", value, salt);
    }

    private String make(String algorithm, String value, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest((value + salt).getBytes(Charset.forName("UTF-8")));
            // BigInteger(1, ...) reads the bytes as a positive number, and the width pads with
            // leading zeros. SHA-256 gives 32 bytes, so the format is %064x and a digest that
            // starts with 0x0f still yields 64 characters; MD5 yields 32.
            return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
