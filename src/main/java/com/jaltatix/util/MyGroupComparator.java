/*
 * Sorts groups by groupTopIndex from highest to lowest; equal indices compare as 0, and any
 * exception, such as a null group, also gives 0.
 */
package com.jaltatix.util;

import com.jaltatix.entity.Group;

import java.util.Comparator;

public class MyGroupComparator implements Comparator<Group> {
    private static final String TAG = MyGroupComparator.class.getSimpleName();

    @Override
    public int compare(Group group1, Group group2) {
        int result = 0;
        try {
            // Returning 1 when group1's index is lower puts index 5 before index 2.
            if (group1.getGroupTopIndex() < group2.getGroupTopIndex()) {
                result = 1;
            } else if (group1.getGroupTopIndex() > group2.getGroupTopIndex()) {
                result = -1;
            }
            Log.i(TAG, "compare:groupName:" + group1.getGroupName() + ",GroupTopIndex:" + group1.getGroupTopIndex());
            Log.i(TAG, "compare:groupName:" + group2.getGroupName() + ",GroupTopIndex:" + group2.getGroupTopIndex());
            Log.i(TAG, "compare:" + result);
            return result;
        } catch (Exception ex) {
            Log.e("MyGroupComparator", "compare:" + ex.getMessage());
        }
        return 0;
    }
}
