/*
 * Holds one notification record as a plain serializable bean: who sent it (request fields), who
 * received it (response fields), when it arrived, and flags for whether it is new and whether it
 * has been acted on. Objects are filled either through the full constructor or through the no-arg
 * constructor plus setters, and the getters return each field unchanged. Nothing is validated or
 * defaulted, so unset String fields stay null and unset ints stay 0.
 */
package com.renterio.everybody.ui.common.menu.toolbar.notify;

import java.io.Serializable;

public class Notify implements Serializable {
    /**
     * Integer key for this record; nothing here enforces uniqueness, and it stays 0 when the
     * no-arg constructor is used.
     */
    private int key;
    private int bcCode;// 무슨 코드인지
    private String requestId; // 알림을 보낸 아이디
    private String requestName;// 알림을 보낸 이름
    private String requestNickname; // 알림을 보낸 닉네임
    private String requestPictureUrl; // 알림을 보낸 PictureUrl
    private String responseId; // 알림을 받은 아이디
    private String responseName;// 알림을 받은 이름
    private String responseNickname; // 알림을 받은 닉네임
    private String responsePictureUrl; // 알림을 받은 PictureUrl
    /**
     * Kept as a String; NotifyActivity orders its list by parsing the leading yyyy-MM-dd part of
     * this value, so that prefix must be present.
     */
    private String indate; // 알림이 수신된 시간
    private String errorName; // 설문지 이름 or 게임 이름
    /**
     * Expected to hold isNewTrue or isNewFalse, though the setter accepts any String, including
     * null.
     */
    private String isNew; // 알림이 새로 왔는지
    private String targetDate; // 결과 날짜
    /**
     * Expected to hold isActionTrue or isActionFalse; like isNew, it is not checked on assignment.
     */
    private String action; //해당 알림에대한 응답인지 여부


    /**
     * Flag letters for isNew; compare them with equals, since the field is a String and need not
     * be the same instance.
     */
    public static final String isNewTrue = "Y";
    public static final String isNewFalse = "N";

    /**
     * Flag letters for action; they have the same values as the isNew pair, so the two flags are
     * told apart only by which field holds them.
     */
    public static final String isActionTrue = "Y";
    public static final String isActionFalse = "N";

    /**
     * Leaves every field at its default (0 or null), for callers that fill the bean through
     * setters.
     */
    public Notify() {
    }

    public String getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }


    /**
     * The parameters take errorName before indate, unlike the field order, so positional callers
     * must pass them in this order; each argument is stored as given.
     */
    public Notify(int key, int bcCode, String requestId, String requestName, String requestNickname,
                  String requestPictureUrl, String responseId, String responseName,
                  String responseNickname, String responsePictureUrl, String errorName,
                  String indate, String isNew, String targetDate, String action) {
        this.key = key;
        this.bcCode = bcCode;
        this.requestId = requestId;
        this.requestName = requestName;
        this.requestNickname = requestNickname;
        this.requestPictureUrl = requestPictureUrl;
        this.responseId = responseId;
        this.responseName = responseName;
        this.responseNickname = responseNickname;
        this.responsePictureUrl = responsePictureUrl;
        this.indate = indate;
        this.errorName = errorName;
        this.isNew = isNew;
        this.targetDate = targetDate;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }


    public int getBcCode() {
        return bcCode;
    }

    public void setBcCode(int bcCode) {
        this.bcCode = bcCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestNickname() {
        return requestNickname;
    }

    public void setRequestNickname(String requestNickname) {
        this.requestNickname = requestNickname;
    }

    public String getRequestPictureUrl() {
        return requestPictureUrl;
    }

    public void setRequestPictureUrl(String requestPictureUrl) {
        this.requestPictureUrl = requestPictureUrl;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseName() {
        return responseName;
    }

    public void setResponseName(String responseName) {
        this.responseName = responseName;
    }

    public String getResponseNickname() {
        return responseNickname;
    }

    public void setResponseNickname(String responseNickname) {
        this.responseNickname = responseNickname;
    }

    public String getResponsePictureUrl() {
        return responsePictureUrl;
    }

    public void setResponsePictureUrl(String responsePictureUrl) {
        this.responsePictureUrl = responsePictureUrl;
    }
}
