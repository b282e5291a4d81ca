/*
 * Carries the branch groups of a group-names reply as one list, read through its getter.
 */
package com.norlalio.teacher.model;

import java.util.ArrayList;

/**
 * Reply of /SchoolBranchGroup/GetGroupNames.
 */
public class GroupLevelModel {

    private ArrayList<GroupLevel> groupList;

    public ArrayList<GroupLevel> getGroupList() {
        return groupList;
    }
}
