package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose marquee runs while setIsFocused(true) is in force: TextView only scrolls a
 * marquee text while the view reports itself focused, so isFocused returns the flag set here.
 * The layout gives it singleLine and ellipsize="marquee".
 */
public class MarqueeTextView extends TextView implements MarqueeTextViewInterface
{
    private boolean isFocused;

    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setText(String text)
    {
        super.setText(text);
    }

    @Override
    public void setIsFocused(boolean isFocused)
    {
        this.isFocused = isFocused;
    }

    @Override
    public boolean isFocused()
    {
        return isFocused;
    }
}
