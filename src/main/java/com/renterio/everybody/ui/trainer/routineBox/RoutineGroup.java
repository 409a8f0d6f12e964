/*
 * Holds one saved routine: its name, the server sequence number, its exercises and a date string.
 * It is Parcelable so it can pass between activities in intent extras. Fields are written and read
 * back in the same fixed order: name, sequence, exercise list, date.
 */
package com.renterio.everybody.ui.trainer.routineBox;

import android.os.Parcel;
import android.os.Parcelable;

import com.renterio.everybody.model.ExerciseListModel;

import java.util.ArrayList;

public class RoutineGroup implements Parcelable {
    /**
     * The getter and setter expose this list as getExerciseListModel and setExerciseListModel.
     */
    private ArrayList<ExerciseListModel> routineList;
    private String groupName;
    private String id;
    private int routineGroupSeq;
    private String indate;

    public RoutineGroup(ArrayList<ExerciseListModel> routineList, String groupName,int routineGroupSeq, String indate) {
        this.routineList = routineList;
        this.groupName = groupName;
        this.routineGroupSeq = routineGroupSeq;
        this.indate = indate;
    }
    public ArrayList<ExerciseListModel> getExerciseListModel() {
        return routineList;
    }
    public void setExerciseListModel(ArrayList<ExerciseListModel> routineList) {
        this.routineList = routineList;
    }
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public int getRoutineGroupSeq() {
        return routineGroupSeq;
    }
    public void setRoutineGroupSeq(int routineGroupSeq) {
        this.routineGroupSeq = routineGroupSeq;
    }
    public String getIndate() {
        return indate;
    }
    public void setIndate(String indate) {
        this.indate = indate;
    }

    /**
     * Android calls this to rebuild instances from a Parcel, for example when reading the intent
     * extras in the dialogs.
     */
    public static final Creator CREATOR = new Creator() {
        public RoutineGroup createFromParcel(Parcel source) {
            return new RoutineGroup(source);
        }
        public RoutineGroup[] newArray(int size) {
            return new RoutineGroup[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly; swapping any two reads would load the wrong
     * values.
     */
    public RoutineGroup(Parcel in) {
        this.groupName = in.readString();
        this.routineGroupSeq = in.readInt();
        this.routineList = in.readArrayList(null);
        this.indate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeInt(routineGroupSeq);
        // The exercise list is written with Parcel.writeList, which writes each element through
        // writeValue.
        dest.writeList(routineList);
        dest.writeString(indate);
    }
}
