package com.kakao.util.exception;

/**
 * Stand-in for the Kakao SDK's com.kakao.util.exception.KakaoException: why a session did not open.
 */
public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
