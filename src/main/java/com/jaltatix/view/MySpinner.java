/*
 * Extends Spinner with two additions: it can deliver onItemSelected again when the already
 * selected position is selected, controlled by repeatMonitor, and it sets a flag when the spinner
 * is clicked to open its menu. It also reads a spinnerMode value from the XML attributes and
 * exposes it through getSpinnerMode.
 */
package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.jaltatix.util.Log;

public class MySpinner extends Spinner {

    public static final String TAG = MySpinner.class.getSimpleName();
    private int spinnerMode;
    /**
     * Set by performClick and never cleared in this class; callers reset it with
     * setDropDownMenuShown.
     */
    private boolean isDropDownMenuShown = false;

    // 在点击相同的item时候能否重复监听
    private boolean repeatMonitor = false;


    /**
     * Unlike the other constructors this one skips init, so spinnerMode stays 0 instead of
     * defaulting to 1.
     */
    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MySpinner(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public MySpinner(Context context, AttributeSet attrs,
                     int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        init(attrs);
    }

    /**
     * Scans the attributes by name for spinnerMode and parses its value as an integer. A missing
     * attribute, a non-numeric value or a null attribute set ends up in the catch, which leaves
     * the default of 1.
     */
    private void init(AttributeSet attrs) {
        spinnerMode = 1;
        try {
            int count = attrs.getAttributeCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    String name = attrs.getAttributeName(i);
                    if (name != null && name.equals("spinnerMode")) {
                        spinnerMode = Integer.valueOf(attrs.getAttributeValue(i));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "init: " + e.getMessage());
        }
        Log.d(TAG, "spinnerMode: " + spinnerMode);
    }

    public int getSpinnerMode() {
        return spinnerMode;
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before calling super, because after the call the selected position has already
        // moved to position. AdapterView does not notify onItemSelected when the selection does
        // not change, so with repeatMonitor on, the listener is called here directly; e.g.
        // selecting item 3 while item 3 is selected still fires it.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        Log.d(TAG, "sameSelected: " + sameSelected);
        if (sameSelected) {
            try {
                if (repeatMonitor) {
                    AdapterView.OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
                    Log.d(TAG, "OnItemSelectedListener: " + onItemSelectedListener);
                    if (onItemSelectedListener != null) {
                        getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void setSelection(int position) {
        // Same repeat delivery as the two-argument overload, for callers that select without an
        // animate flag.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        Log.d(TAG, "sameSelected: " + sameSelected);
        if (sameSelected) {
            try {
                if (repeatMonitor) {
                    AdapterView.OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
                    Log.d(TAG, "OnItemSelectedListener: " + onItemSelectedListener);
                    if (onItemSelectedListener != null) {
                        getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public boolean performClick() {
        // Marks the menu as shown before super opens the popup.
        isDropDownMenuShown = true;
        return super.performClick();
    }

    public boolean isDropDownMenuShown() {
        return isDropDownMenuShown;
    }

    public void setDropDownMenuShown(boolean isDropDownMenuShown) {
        this.isDropDownMenuShown = isDropDownMenuShown;
    }

    public boolean isRepeatMonitor() {
        return repeatMonitor;
    }

    public void setRepeatMonitor(boolean repeatMonitor) {
        this.repeatMonitor = repeatMonitor;
    }

}
