package com.torvotor.mbs.data.objects;

/**
 * This class contain group details of a farm
 */
public class GroupObject {
    private String groupId;//Group ID
    private String groupName;//Group Name

    /**
     * @param groupId String
     * @param groupName String
     */
    public GroupObject(String groupId, String groupName)
    {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
