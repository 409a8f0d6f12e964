/*
 * Mutable holder for one trainer contract of a member. Each field has a plain getter and setter
 * with no checks, so values read from JSON can be edited in place later.
 */
package com.renterio.everybody.model;

/**
 * 회원의 현재 계약 트레이너 (dailyData.matchedInfo). 필드 이름은 서버 JSON 키와 같다 (Gson).
 */
public class MatchedInfo {

    /**
     * Stays 0 when the JSON has no matchSeq key, since Gson leaves missing int fields at their
     * default.
     */
    private int matchSeq;
    private String trainerId;
    private String name;
    private String nickname;
    private String pictureUrl;
    private String ptot;
    /**
     * count and total are stored separately; nothing here links them or keeps count within total.
     */
    private int count;
    private int total;
    /**
     * Dates are kept as the raw strings received. This class does no parsing, so their format is
     * whatever the server sends.
     */
    private String startDate;
    private String endDate;

    public int getMatchSeq() {
        return matchSeq;
    }

    public void setMatchSeq(int matchSeq) {
        this.matchSeq = matchSeq;
    }

    public String getTrainerId() {
        return trainerId;
    }

    public void setTrainerId(String trainerId) {
        this.trainerId = trainerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPtot() {
        return ptot;
    }

    public void setPtot(String ptot) {
        this.ptot = ptot;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
