package com.kakao.network;

import com.kakao.auth.ErrorCode;

/**
 * Stand-in for the Kakao SDK's com.kakao.network.ErrorResult: why a request failed.
 */
public class ErrorResult {
    private final ErrorCode errorCode;
    private final String errorMessage;

    public ErrorResult(ErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode.getErrorCode();
    }

    @Override
    public String toString() {
        return "ErrorResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
