package com.jaltatix.entity;

/**
 * A talk group as sorted by MyGroupComparator: groups with a higher top index come first.
 */
public class Group
{
    private final String groupName;
    private final int groupTopIndex;

    public Group(String groupName, int groupTopIndex)
    {
        this.groupName = groupName;
        this.groupTopIndex = groupTopIndex;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public int getGroupTopIndex()
    {
        return groupTopIndex;
    }
}
