package com.norlalio.teacher.model;

/**
 * A branch group from /SchoolBranchGroup/GetGroupNames; the field names are the JSON keys.
 */
public class GroupLevel {

    private String GroupName;
    private String GroupCommunicationType;

    public String getGroupName() {
        return GroupName;
    }

    public String getGroupCommunicationType() {
        return GroupCommunicationType;
    }
}
