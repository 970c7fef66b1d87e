/*
 * Callback contract: the caller stores the clicked ListItem with setListItem, then calls run.
 */
package com.jaltatix.callback;

import com.jaltatix.entity.ListItem;

public interface ListItemClickCallback
{
	public void setListItem(ListItem listItem);

	public void run();
}
