/*
 * Defines the contract for a two-level list data source. Groups are addressed by position and each
 * has a number of children. Groups and children expose stable long ids for the list adapter.
 * Mutators insert or remove entries by position. The source also holds a selected day string that
 * updateDayData uses together with today's date string.
 */
package com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview;

public abstract class TrainerMyfitAbstractExpandableDataProvider {
    /**
     * Empty marker base. Only GroupData extends it; ChildData does not.
     */
    public static abstract class  BaseData {}
    public static abstract class ChildData {
        public abstract long getChildId();
    }
    public static abstract class GroupData extends BaseData {
        public abstract long getGroupId();
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract GroupData getGroupItem(int groupPosition);

    public abstract ChildData getChildItem(int groupPosition, int childPosition);

    /**
     * location is the insertion index inside the group's children.
     */
    public abstract void addChildItem(int groupPosition, int location);

    public abstract void removeChildItem(int groupPosition, int childPosition);

    public abstract void addGroupItem(int location);

    public abstract void clearChildren(int groupPosition);

    public abstract void removeGroupItem(int groupPosition);

    /**
     * Both arguments are date strings; their format is set by the implementing class.
     */
    public abstract void updateDayData(String selectDay, String todayStr);

    public abstract void setSelectDay(String day);

    public abstract String getSelectDay();

    public abstract void clear();
}
