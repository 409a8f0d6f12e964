/*
 * Abstract contract for two-level list data: groups and their children, addressed by position and
 * exposing long ids, plus a stored selected-day string. Subclasses supply the storage. Callers
 * read counts and items by position and change the structure through the add, remove and clear
 * methods.
 */
package com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView;

public abstract class UserMyfitManagerAbstractExpandableDataProvider {
    public static abstract class BaseData {
    }

    public static abstract class GroupData extends BaseData {
        abstract public long getGroupId();
    }

    /**
     * Unlike GroupData, ChildData does not extend BaseData, so children share no type with groups
     * beyond Object.
     */
    public static abstract class ChildData {
        abstract public long getChildId();
    }


    public abstract int getGroupCount();


    /**
     * groupPosition is expected to lie within 0 to getGroupCount() - 1; range handling is left to
     * subclasses.
     */
    public abstract int getChildCount(int groupPosition);

    public abstract GroupData getGroupItem(int groupPosition);

    public abstract ChildData getChildItem(int groupPosition, int childPosition);


    public abstract void updateDayData(String day, boolean isSelected, boolean isReserve, boolean isdoFollowUp);

    public abstract void setSelectDay(String selectDay);

    public abstract String getSelectDay();


    public abstract void addGroupItem(int groupPosition);

    public abstract void addChildItem(int groupPosition, int childPosition);


    public abstract void removeGroupItem(int groupPosition);

    public abstract void removeChildItem(int groupPosition, int childPosition);

    public abstract void clearChildren(int groupPosition);

    public abstract void clear();
}
