/*
 * Read-only record of a trainer's offer. It has getters only, so values are set by reflective
 * mapping and are not changed through this class.
 */
package com.renterio.everybody.model;

/**
 * 회원에게 계약을 제안한 트레이너 (로그인 suggestTrainers). 필드 이름은 서버 JSON 키와 같다 (Gson).
 */
public class SuggestTrainers {

    /**
     * Stays 0 when the key is absent, the same default every int field here gets.
     */
    private int matchSeq;
    private String id;
    private String name;
    private String nickname;
    private String pictureUrl;
    private String comment;
    private String ptot;
    private int count;
    private int total;
    /**
     * Start and end dates stay as the strings received; nothing here parses or orders them.
     */
    private String startDate;
    private String endDate;

    public int getMatchSeq() {
        return matchSeq;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getComment() {
        return comment;
    }

    public String getPtot() {
        return ptot;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
