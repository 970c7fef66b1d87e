/*
 * Sorts users by higher status first, then by name with a Collator for the default locale. When
 * Config.VersionType is 401, names starting with "A" come before all others. Any exception, such
 * as a null name, compares as 0.
 */
package com.jaltatix.util;

import com.jaltatix.common.Config;
import com.jaltatix.entity.User;

import java.text.Collator;
import java.util.Comparator;

public class MyUserComparator implements Comparator<User> {

	@Override
	public int compare(User user1, User user2) {
		int result = 0;
		try {
			if(Config.VersionType == 401){
				if (user1.getName().startsWith("A") && !user2.getName().startsWith("A")) {
					result = -1;
				} else if (!user1.getName().startsWith("A") && user2.getName().startsWith("A")) {
					result = 1;
				} else {
					// Status 2 against status 1 gives -1, so status 2 comes first.
					if (user1.getStatus() < user2.getStatus()) {
						result = 1;
					} else if (user1.getStatus() > user2.getStatus()) {
						result = -1;
					} else {
						result = COLLATOR.compare(user1.getName(), user2.getName());
					}
				}
			}else{
				if (user1.getStatus() < user2.getStatus()) {
					result = 1;
				} else if (user1.getStatus() > user2.getStatus()) {
					result = -1;
				}else{
					result = COLLATOR.compare(user1.getName(), user2.getName());
				}
			}
			return result;
		} catch (Exception ex) {
			Log.e("MyUserComparator","compare:"+ex.getMessage());
		}
		return 0;
	}

    /**
     * Holds one Collator for the default locale, created when the class first loads and shared by
     * all comparisons.
     */
    public static class COLLATOR {
        public static final Collator col = Collator.getInstance();
        public static int compare(String str1, String str2) {
            return col.compare(str1, str2);
        }
    }
}
