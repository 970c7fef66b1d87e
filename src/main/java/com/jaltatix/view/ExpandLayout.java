package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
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
        init();
    }

    public ExpandLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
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
