/*
 * Holds a member's profile with the same field set and the same BaseUser getter and setter
 * overrides as Trainer, and adds Serializable so an instance can go through Java object
 * serialization. Setters store values unchanged, and a key missing from the JSON leaves ints at 0
 * and Strings at null.
 */
package com.renterio.everybody.model;

import java.io.Serializable;

/**
 * 회원 정보. 필드 이름은 서버 JSON 키와 같다 (Gson).
 */
public class User extends BaseUser implements Serializable {

    /**
     * Every field declared here is a String or an int, both of which Java serialization writes
     * directly, so this class adds no non-serializable state.
     */
    private String id;
    private String name;
    /**
     * Spelled nickName with a capital N, so it matches a nickName key, not the nickname key used
     * by the contract and offer models.
     */
    private String nickName;
    private int phoneType;
    private String notifyId;
    /**
     * starSum and starCount are kept as two separate ints, and no getter here combines them.
     */
    private int starSum;
    private int starCount;
    private int level;
    private String tag;
    private String phone;
    /**
     * Returned exactly as stored. It is not transient, so it is written along with every other
     * field when the object is serialized.
     */
    private String pwd;
    /**
     * The address is split into three independent strings, area, detail and city, which this class
     * never joins.
     */
    private String addrArea;
    private String addrDetail;
    private String addrCity;
    private String pictureUrl;
    private String comment;
    private int following;
    private int follower;
    /**
     * recently and indate stay as the raw strings received; nothing here parses them.
     */
    private String recently;
    private String indate;
    private int visitCount;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int getPhoneType() {
        return phoneType;
    }

    @Override
    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    @Override
    public String getNotifyId() {
        return notifyId;
    }

    @Override
    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    @Override
    public int getStarSum() {
        return starSum;
    }

    @Override
    public void setStarSum(int starSum) {
        this.starSum = starSum;
    }

    @Override
    public int getStarCount() {
        return starCount;
    }

    @Override
    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPwd() {
        return pwd;
    }

    @Override
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String getAddrArea() {
        return addrArea;
    }

    @Override
    public void setAddrArea(String addrArea) {
        this.addrArea = addrArea;
    }

    @Override
    public String getAddrDetail() {
        return addrDetail;
    }

    @Override
    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    @Override
    public String getAddrCity() {
        return addrCity;
    }

    @Override
    public void setAddrCity(String addrCity) {
        this.addrCity = addrCity;
    }

    @Override
    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int getFollowing() {
        return following;
    }

    @Override
    public void setFollowing(int following) {
        this.following = following;
    }

    @Override
    public int getFollower() {
        return follower;
    }

    @Override
    public void setFollower(int follower) {
        this.follower = follower;
    }

    @Override
    public String getRecently() {
        return recently;
    }

    @Override
    public void setRecently(String recently) {
        this.recently = recently;
    }

    @Override
    public String getIndate() {
        return indate;
    }

    @Override
    public void setIndate(String indate) {
        this.indate = indate;
    }

    @Override
    public int getVisitCount() {
        return visitCount;
    }

    @Override
    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }
}
