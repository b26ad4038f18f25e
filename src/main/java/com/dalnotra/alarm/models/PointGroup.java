package com.dalnotra.alarm.models;

/**
 * Pairs a group name with its integer key, which is the value Point stores in PointGroupPk.
 */
public class PointGroup {
    private String PointGroupName;
    private int PointGroupPk;

    public String getPointGroupName() {
        return PointGroupName;
    }

    public void setPointGroupName(String pointGroupName) {
        PointGroupName = pointGroupName;
    }

    public int getPointGroupPk() {
        return PointGroupPk;
    }

    public void setPointGroupPk(int pointGroupPk) {
        PointGroupPk = pointGroupPk;
    }
}
