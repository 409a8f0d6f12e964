/*
 * Abstract contract for a user record: every getter and setter is abstract, so a subclass decides
 * how each value is stored and what its setters accept. It also defines four integer level codes.
 * Nothing in this class ties those codes to getLevel or setLevel, so the level a subclass keeps is
 * not checked here.
 */
package com.renterio.everybody.model;

public abstract class BaseUser {

    // Level Type
    public static final int LEVEL_USER = 0;
    /**
     * The four level codes are plain ints 0, 1, 2 and 3, with LEVEL_USER as 0. They are distinct,
     * so a stored level can be matched against them with ==.
     */
    public static final int LEVEL_TRAINER = 1;
    public static final int LEVEL_CENTER = 2;
    public static final int LEVEL_TRAINER_NO_OTHA = 3;

    public abstract String getId();

    public abstract void setId(String id);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getNickName();

    public abstract void setNickName(String name);

    public abstract int getPhoneType();

    public abstract void setPhoneType(int type);

    public abstract String getNotifyId();

    public abstract void setNotifyId(String notifyId);

    /**
     * The star total and the star count are kept as two separate ints, and this class defines no
     * method that combines them.
     */
    public abstract int getStarSum();

    public abstract void setStarSum(int starSum);

    public abstract int getStarCount();

    public abstract void setStarCount(int starCount);

    public abstract int getLevel();

    public abstract void setLevel(int level);

    public abstract String getTag();

    public abstract void setTag(String tag);

    public abstract String getPhone();

    public abstract void setPhone(String phone);

    public abstract String getPwd();

    public abstract void setPwd(String pwd);

    public abstract String getAddrArea();

    public abstract void setAddrArea(String addrArea);

    public abstract String getAddrDetail();

    public abstract void setAddrDetail(String addrDetail);

    public abstract String getAddrCity();

    public abstract void setAddrCity(String addrCity);

    public abstract String getPictureUrl();

    public abstract void setPictureUrl(String pictureUrl);

    public abstract String getComment();

    public abstract void setComment(String comment);

    public abstract int getFollowing();

    public abstract void setFollowing(int following);

    public abstract int getFollower();

    public abstract void setFollower(int follower);

    public abstract String getRecently();

    public abstract void setRecently(String recently);

    public abstract String getIndate();

    public abstract void setIndate(String indate);

    public abstract int getVisitCount();

    public abstract void setVisitCount(int visitCount);



}
