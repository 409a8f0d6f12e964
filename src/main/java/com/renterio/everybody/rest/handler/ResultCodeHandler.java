/*
 * Maps integer result codes to message strings through one shared instance that is created when
 * the class loads. Callers compare against the public code constants and pass a code to
 * resultCodeParcing on the instance from getInstance to get its text.
 */
package com.renterio.everybody.rest.handler;

public class ResultCodeHandler{
    /**
     * This is built during class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static ResultCodeHandler ourInstance = new ResultCodeHandler();
    /**
     * Success is 1000 and the failures sit in the 2000 range; resultCodeParcing pairs each code
     * with the S_ string of the same suffix.
     */
    public static final int SUCCESS         = 1000;
    public static final int FAIL            = 2000;
    public static final int DUPLICATE_ID    = 2001;
    public static final int JOIN_FAIL       = 2002;
    public static final int LOGIN_FAIL      = 2003;

    public static final int UPDATE_FAIL     = 2004;
    public static final int DELETE_FAIL     = 2005;

    public static final int WRONG_REQUEST   = 2007;

    public static final String S_SUCCESS = "성공";
    public static final String S_FAIL               = "세션만료";

    public static final String S_DUPLICATE_ID = "중복된 아이디 입니다.";

    public static final String S_JOIN_FAIL = "회원가입 실패";

    public static final String S_LOGIN_FAIL = "아이디 또는 비밀번호 불일치";

    public static final String S_UPDATE_FAIL = "수정 실패";
    public static final String S_DELETE_FAIL = "삭제 실패";

    /**
     * Unlike the other messages, this text is the constant's own name rather than a Korean
     * sentence.
     */
    public static final String S_WRONG_REQUEST = "WRONG_REQUEST";

    public static ResultCodeHandler getInstance() {
        return ourInstance;
    }

    /**
     * The private constructor keeps ourInstance the only instance.
     */
    private ResultCodeHandler() {}

    /**
     * Returns the paired message, or null for any code without a case. For example, 2006 or 0 fall
     * through the switch untouched, so callers must check for null before showing the text.
     */
    public String resultCodeParcing(int resultCode){
        String resultMessage = null;
        switch (resultCode){
            case SUCCESS:
                resultMessage = S_SUCCESS;
                break;
            case FAIL:
                resultMessage = S_FAIL;
                break;
            case DUPLICATE_ID:
                resultMessage = S_DUPLICATE_ID;
                break;
            case JOIN_FAIL:
                resultMessage = S_JOIN_FAIL;
                break;
            case LOGIN_FAIL:
                resultMessage = S_LOGIN_FAIL;
                break;
            case UPDATE_FAIL:
                resultMessage = S_UPDATE_FAIL;
                break;
            case DELETE_FAIL:
                resultMessage = S_DELETE_FAIL;
                break;
            case WRONG_REQUEST:
                resultMessage = S_WRONG_REQUEST;
                break;
        }

        return resultMessage;
    }
}
