/*
 * Checks the group and user comparators. Groups sort by top index, highest first, with the stable
 * Collections.sort keeping ties in input order. Users sort by status, highest first, then by name
 * through a collator, and VersionType 401 adds a rule for names starting with a capital A.
 * Config.VersionType is global, so it is restored after each test.
 */
package com.jaltatix.util;

import com.jaltatix.common.Config;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ComparatorTest
{
    private final int versionType = Config.VersionType;

    @After
    public void restoreVersionType()
    {
        Config.VersionType = versionType;
    }

    @Test
    public void groupsSortByTopIndexDescendingKeepingTiesInOrder()
    {
        Group a = new Group("a", 1), b = new Group("b", 3), c = new Group("c", 2), d = new Group("d", 3);
        List<Group> groups = new ArrayList<>(Arrays.asList(a, b, c, d));
        Collections.sort(groups, new MyGroupComparator());
        // b and d both have 3 and keep their input order, because Collections.sort is stable.
        assertEquals(Arrays.asList(b, d, c, a), groups);
    }

    @Test
    public void usersSortByStatusDescendingThenNameByCollator()
    {
        Config.VersionType = 0;
        // "Bob" comes before "alice" by String.compareTo; the collator puts alice first.
        assertEquals(Arrays.asList("Zed", "alice", "Bob", "Al"),
                sortedNames(new User("Bob", 1), new User("Al", 0), new User("Zed", 2), new User("alice", 1)));
    }

    @Test
    public void version401PutsNamesStartingWithCapitalAFirst()
    {
        Config.VersionType = 401;
        // Amy (1) and Al (0) lead because they start with a capital A, ahead of Zed's higher
        // status; adam's lowercase a does not count.
        assertEquals(Arrays.asList("Amy", "Al", "Zed", "adam"),
                sortedNames(new User("Zed", 2), new User("Al", 0), new User("adam", 1), new User("Amy", 1)));
    }

    @Test
    public void aFailingComparisonCountsAsEqual()
    {
        // A null group, or a null name under either VersionType branch, makes the comparison fail,
        // and compare returns 0.
        assertEquals(0, new MyGroupComparator().compare(null, new Group("g", 1)));
        assertEquals(0, new MyUserComparator().compare(new User(null, 1), new User("u", 1)));
        Config.VersionType = 401;
        assertEquals(0, new MyUserComparator().compare(new User(null, 1), new User("u", 1)));
    }

    private static List<String> sortedNames(User... users)
    {
        List<User> list = new ArrayList<>(Arrays.asList(users));
        Collections.sort(list, new MyUserComparator());
        List<String> names = new ArrayList<>();
        for (User user : list)
        {
            names.add(user.getName());
        }
        return names;
    }
}
