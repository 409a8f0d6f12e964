/*
 * Holds one member that a trainer manages. Fields come from JSON or from the constructor that
 * takes every field, and afterwards only isSelected can be changed, through setIsSelected.
 */
package com.renterio.everybody.model;

/**
 * 트레이너가 관리하는 회원 (로그인 matchedUsers). 필드 이름은 서버 JSON 키와 같다 (Gson).
 * status : "Y" 관리중, "R" 요청중, ptot : "0" P.T, "1" O.T
 */
public class MatchedUser {

    private int matchSeq;
    private String addrArea;
    private String addrCity;
    private String addrDetail;
    private String comment;
    private int count;
    private String endDate;
    private String id;
    /**
     * This is the only field with a setter. A missing JSON key leaves it false.
     */
    private boolean isSelected;
    private String name;
    private String nickname;
    private String phone;
    private String pictureUrl;
    private String ptot;
    private String recently;
    private String startDate;
    private String status;
    private int total;

    /**
     * No-argument constructor for reflective creation; every field keeps its default until it is
     * filled.
     */
    public MatchedUser() {
    }

    /**
     * Parameters follow the field order above one for one. Swapping two String arguments, for
     * example addrArea and addrCity, compiles without complaint and stores them in each other's
     * fields.
     */
    public MatchedUser(int matchSeq,
                       String addrArea,
                       String addrCity,
                       String addrDetail,
                       String comment,
                       int count,
                       String endDate,
                       String id,
                       boolean isSelected,
                       String name,
                       String nickname,
                       String phone,
                       String pictureUrl,
                       String ptot,
                       String recently,
                       String startDate,
                       String status,
                       int total) {
        this.matchSeq = matchSeq;
        this.addrArea = addrArea;
        this.addrCity = addrCity;
        this.addrDetail = addrDetail;
        this.comment = comment;
        this.count = count;
        this.endDate = endDate;
        this.id = id;
        this.isSelected = isSelected;
        this.name = name;
        this.nickname = nickname;
        this.phone = phone;
        this.pictureUrl = pictureUrl;
        this.ptot = ptot;
        this.recently = recently;
        this.startDate = startDate;
        this.status = status;
        this.total = total;
    }

    public int getMatchSeq() {
        return matchSeq;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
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

    public String getPtot() {
        return ptot;
    }

    /**
     * Returns the stored int as it is; count and total have no relation kept between them in this
     * class.
     */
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

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Overwrites the flag with no other effect; nothing else in the object changes.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
