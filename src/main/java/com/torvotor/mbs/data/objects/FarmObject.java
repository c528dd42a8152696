package com.torvotor.mbs.data.objects;

import com.torvotor.mbs.search.sort.SortAndSearchHandler;

import java.util.ArrayList;

/**
 * This class contain farm details
 */
public class FarmObject {
    private String farmName;//Farm Name
    private String farmID;//Farm ID
    private ArrayList<GroupObject> groupList;//List of GroupObject group list

    /**
     * @param farmName String
     * @param farmID String
     */
    public FarmObject(String farmName, String farmID)
    {
        this.farmName = farmName;
        this.farmID = farmID;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public String getFarmID() {
        return farmID;
    }

    public void setFarmID(String farmID) {
        this.farmID = farmID;
    }


    public ArrayList<GroupObject> getGroupList()
    {
        return groupList;
    }

    public void setGroupList(ArrayList<GroupObject> groupList)
    {
        // This stores the name-sorted result, so index 0 in the fallbacks below is the first group
        // by name.
        this.groupList = SortAndSearchHandler.sortByGroupName(groupList);;
    }

    /**
     * @param groupId String
     * @return the matching group, else the first group, else null
     */
    public GroupObject getGroupById(String groupId)
    {
        // groupId must not be null. An empty id skips the search and goes straight to the
        // fallback. Ids are matched ignoring case.
        if(groupId.length() > 0 && groupList != null)
        {
            for(GroupObject object:groupList)
            {
                if(object.getGroupId().equalsIgnoreCase(groupId))
                {
                    return object;
                }
            }
        }
        // An unmatched id returns the first group, so null means the list is null or empty.
        if(groupList != null && groupList.size() >= 1)
        {
            return groupList.get(0);
        }
        return null;
    }

    /**
     * Falls back to "Show All Devices" when no group matches and there are several groups.
     */
    public String getGroupName(String groupId)
    {
        if(groupId.length() > 0 && groupList != null)
        {
            for(GroupObject object:groupList)
            {
                if(object.getGroupId().equalsIgnoreCase(groupId))
                {
                    return object.getGroupName();
                }
            }
        }
        // With one group its name is returned, and with two or more "Show All Devices" is
        // returned. When there are no groups the result is null.
        if(groupList != null && groupList.size() >= 1)
        {
            if(groupList != null && groupList.size() > 1)
            {
                return "Show All Devices";
            }
            return groupList.get(0).getGroupName();
        }
        return null;
    }
}
