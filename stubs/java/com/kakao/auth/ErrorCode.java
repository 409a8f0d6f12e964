package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's com.kakao.auth.ErrorCode: the codes an ErrorResult carries.
 */
public enum ErrorCode {
    CLIENT_ERROR_CODE(-1),
    SESSION_CLOSED_CODE(-2);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public static ErrorCode valueOf(Integer code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}
