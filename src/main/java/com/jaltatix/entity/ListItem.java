package com.jaltatix.entity;

/**
 * One row of a ShowDialogManager list: an icon and a name (for CallPhoneCallback the name is the
 * number dialled).
 */
public class ListItem
{
    private final String name;
    private final int iconResId;

    public ListItem(String name, int iconResId)
    {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName()
    {
        return name;
    }

    public int getIconResId()
    {
        return iconResId;
    }
}
