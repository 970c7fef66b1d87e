package com.jaltatix;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.jaltatix.util.Log;

/**
 * Common base of the app's accessibility services. The app only uses the service to see key
 * events (MyAccessibilityService.onKeyEvent), so window events and interrupts are only logged.
 */
public abstract class BaseAccessibilityService extends AccessibilityService
{
    private static final String TAG = BaseAccessibilityService.class.getSimpleName();

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent)
    {
        Log.i(TAG, "onAccessibilityEvent:" + AccessibilityEvent.eventTypeToString(accessibilityEvent.getEventType()));
    }

    @Override
    public void onInterrupt()
    {
        Log.i(TAG, "onInterrupt");
    }
}
