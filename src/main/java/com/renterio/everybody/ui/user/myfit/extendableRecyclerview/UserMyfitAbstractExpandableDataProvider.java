/*
 * Defines what a data source for the expandable fit list must provide: group and child counts and
 * items by position, and insertion, removal and clearing by position. It also holds per-day state
 * through updateDayData and the selected-day accessors. Groups and children each expose a long id
 * through their abstract getters.
 */
package com.renterio.everybody.ui.user.myfit.extendableRecyclerview;

public abstract class UserMyfitAbstractExpandableDataProvider  {

    public static abstract class BaseData {
        public BaseData() {
        }
    }

    public static abstract class GroupData extends BaseData{
        public abstract long getGroupId();

        public GroupData() {
        }
    }

    public static abstract class ChildData {
        public abstract long getChildId();

        public ChildData() {
        }
    }

    public UserMyfitAbstractExpandableDataProvider() {
    }

    public abstract int getGroupCount();
    public abstract int getChildCount(int groupPosition);
    public abstract GroupData getGroupItem(int groupPosition);
    public abstract ChildData getChildItem(int groupPosition, int childPosition);
    public abstract void clear();
    public abstract void addGroupItem(int insertedPosition);
    public abstract void removeGroupItem(int groupPosition);
    public abstract void addChildItem(int groupPosition, int insertedPosition);
    public abstract void removeChildItem(int groupPosition, int childPosition);
    public abstract void clearChildren(int groupPosition);
    /**
     * The three flags choose which kinds of entry are added for the given day; how they are stored
     * is left to subclasses.
     */
    public abstract void updateDayData(String day, boolean addNotify, boolean addHolyday, boolean addFeedback);
    public abstract void setSelectDay(String day);
    public abstract String getSelectDay();
}
