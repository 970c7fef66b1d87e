package com.jaltatix.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Child container of one MyExpandView group: a vertical list of the group's item views that is
 * shown when expanded and takes no space when collapsed. A new one starts collapsed.
 */
public class ExpandLayout extends LinearLayout
{
    public ExpandLayout(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        collapse();
    }

    public void expand()
    {
        setVisibility(VISIBLE);
    }

    public void collapse()
    {
        setVisibility(GONE);
    }

    public boolean isExpand()
    {
        return getVisibility() == VISIBLE;
    }
}
