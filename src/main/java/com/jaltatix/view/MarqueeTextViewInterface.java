package com.jaltatix.view;

/**
 * A text row of the simple login screen that scrolls text too long for its width. setIsFocused
 * lets the row scroll without holding the input focus.
 */
public interface MarqueeTextViewInterface
{
    void setText(String text);

    void setIsFocused(boolean isFocused);
}
