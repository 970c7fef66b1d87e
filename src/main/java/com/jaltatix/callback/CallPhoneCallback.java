/*
 * Click callback that places a phone call to the stored list item's name; setListItem must run
 * before run, or run reads a null listItem.
 */
package com.jaltatix.callback;

import android.content.Context;

import com.jaltatix.entity.ListItem;
import com.jaltatix.util.AndroidUtil;

/**
 * 拨打电话
 * 
 */
public class CallPhoneCallback implements ListItemClickCallback
{
	private ListItem listItem;
	private Context context;

	public CallPhoneCallback(Context context)
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		AndroidUtil.callPhone(context, listItem.getName());
	}

	@Override
	public void setListItem(ListItem listItem)
	{
		this.listItem = listItem;
	}
}
