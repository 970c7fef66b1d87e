package com.jaltatix.util;

import com.jaltatix.entity.Group;

import java.util.Comparator;

public class MyGroupComparator implements Comparator<Group> {
    private static final String TAG = MyGroupComparator.class.getSimpleName();

    /**
     * Sorts by getGroupTopIndex descending. Equal indices give 0, so a stable sort keeps their
     * order. Any exception, such as a null group, also gives 0.
     */
    @Override
    public int compare(Group object1, Group object2) {
        int i = 0;
        try {
            if (object1.getGroupTopIndex() < object2.getGroupTopIndex()) {
                i = 1;
            } else if (object1.getGroupTopIndex() > object2.getGroupTopIndex()) {
                i = -1;
            }
            Log.i(TAG, "compare:groupName:" + object1.getGroupName() + ",GroupTopIndex:" + object1.getGroupTopIndex());
            Log.i(TAG, "compare:groupName:" + object2.getGroupName() + ",GroupTopIndex:" + object2.getGroupTopIndex());
            Log.i(TAG, "compare:" + i);
            return i;
        } catch (Exception ex) {
            Log.e("MyGroupComparator", "compare:" + ex.getMessage());
        }
        return 0;
    }
}
