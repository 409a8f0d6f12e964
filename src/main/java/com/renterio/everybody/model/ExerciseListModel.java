/*
 * Serializable row model for one exercise entry: a name, two group names, weight, count, set and
 * time values, parallel invalid* strings, an image resource id and several sequence numbers. Three
 * constructors fill different subsets of these fields. The rest stay at Java defaults (null, 0,
 * false) until a setter is called. Several accessors use names that differ from their fields:
 * group key, count, set and the two group names map to routineBaseSeq, total, sett, majority and
 * middle.
 */
package com.renterio.everybody.model;

import com.renterio.everybody.R;

import java.io.Serializable;

public class ExerciseListModel implements Serializable {

    private String name;
    private String majority;
    private String middle;
    private String invalidWeight;
    private boolean isSelected;
    private String invalidCount;
    private String invalidSet;
    private String invalidTime;
    /**
     * Although it is named pictureUrl, this field holds an int drawable resource id. The url field
     * below is the separate string.
     */
    private int pictureUrl;
    private String weight;
    private String total; // total count
    private String sett; // total set
    private String time;
    private String routineBaseSeq;
    private int routineGroupSeq;
    private int routineSeq;
    private int healthSeq;
    private String url;
    private String indate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * indate is filled only through this setter; no constructor sets it.
     */
    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    /**
     * This is the only constructor that fills the group names, the selection flag and url; it
     * leaves healthSeq at 0. An image id of 0 is replaced with R.drawable.ic_noimg. For example,
     * passing 0 stores ic_noimg, while passing ic_exerciseimg stores that id unchanged.
     */
    public ExerciseListModel(String groupkey, String groupname1, String groupname2, String exerciseName,
                             String invalidweight, String invalidcount, String invalidset, String invalidtime,
                             int exerciseImg, boolean isSelected, String weight, String count, String set, String time, String url) {
        this.routineBaseSeq = groupkey;
        this.majority = groupname1;
        this.middle = groupname2;
        this.name = exerciseName;
        this.invalidWeight = invalidweight;
        this.invalidCount = invalidcount;
        this.invalidSet = invalidset;
        this.invalidTime = invalidtime;
        if (exerciseImg == 0) {
            this.pictureUrl = R.drawable.ic_noimg;
        } else {
            this.pictureUrl = exerciseImg;
        }
        this.isSelected = isSelected;
        this.weight = weight;
        this.total = count;
        this.sett = set;
        this.time = time;
        this.url = url;
    }

    /**
     * This constructor omits the group key, the group names, url and the selection flag, which
     * stay null or false. Unlike the first constructor, it stores exerciseImg as given, even when
     * it is 0. Its parameter order also differs: the image comes first and the name comes after
     * the invalid* values.
     */
    public ExerciseListModel(int exerciseImg, String invalidweight, String invalidcount, String invalidset, String invalidtime,
                             String exerciseName, String weight, String count, String sett, String time, int healtyActivitySeq) {
        this.pictureUrl = exerciseImg;
        this.invalidWeight = invalidweight;
        this.invalidCount = invalidcount;
        this.invalidSet = invalidset;
        this.invalidTime = invalidtime;
        this.name = exerciseName;
        this.weight = weight;
        this.total = count;
        this.sett = sett;
        this.time = time;
        this.healthSeq = healtyActivitySeq;
    }

    /**
     * Same as the previous constructor with the group key added in front, so routineBaseSeq is set
     * while the group names and url stay null.
     */
    public ExerciseListModel(String groupkey, int exerciseImg, String invalidweight, String invalidcount, String invalidset, String invalidtime,
                             String exerciseName, String weight, String count, String sett, String time, int healtyActivitySeq) {
        this.routineBaseSeq = groupkey;
        this.pictureUrl = exerciseImg;
        this.invalidWeight = invalidweight;
        this.invalidCount = invalidcount;
        this.invalidSet = invalidset;
        this.invalidTime = invalidtime;
        this.name = exerciseName;
        this.weight = weight;
        this.total = count;
        this.sett = sett;
        this.time = time;
        this.healthSeq = healtyActivitySeq;
    }

    public String getGroupKey() {
        return routineBaseSeq;
    }

    public void setGroupKey(String key) {
        this.routineBaseSeq = key;
    }

    public String getCount() {
        return total;
    }

    public void setCount(String count) {
        this.total = count;
    }

    public String getSet() {
        return sett;
    }

    public void setSet(String set) {
        this.sett = set;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getInvalidCount() {
        return invalidCount;
    }

    public void setInvalidCount(String invalidcount) {
        this.invalidCount = invalidcount;
    }

    /**
     * Returns the fixed ic_exerciseimg resource and does not read pictureUrl. Values stored by the
     * constructors or by setExerciseImg do not change what this method returns.
     */
    public int getExerciseImg() {
        return R.drawable.ic_exerciseimg;
    }

    public void setExerciseImg(int pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getExerciseName() {
        return name;
    }

    public void setExerciseName(String name) {
        this.name = name;
    }

    public String getGroupName1() {
        return majority;
    }

    public void setGroupName1(String groupname) {
        this.majority = groupname;
    }

    public String getGroupName2() {
        return middle;
    }

    public void setGroupName2(String groupname) {
        this.middle = groupname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getInvalidSet() {
        return invalidSet;
    }

    public void setInvalidSet(String invalidSet) {
        this.invalidSet = invalidSet;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getInvalidWeight() {
        return invalidWeight;
    }

    public void setInvalidWeight(String invalidWeight) {
        this.invalidWeight = invalidWeight;
    }

    public int getHealthSeq() {
        return healthSeq;
    }

    public void setHealthSeq(int healthSeq) {
        this.healthSeq = healthSeq;
    }

    /**
     * No constructor sets routineGroupSeq or routineSeq, so both read 0 until their setters are
     * called.
     */
    public int getRoutineGroupSeq() {
        return routineGroupSeq;
    }

    public void setRoutineGroupSeq(int routineGroupSeq) {
        this.routineGroupSeq = routineGroupSeq;
    }

    public int getRoutineSeq() {
        return routineSeq;
    }

    public void setRoutineSeq(int routineSequence) {
        this.routineSeq = routineSequence;
    }
}
