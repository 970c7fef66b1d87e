package com.jaltatix.manager;

import com.jaltatix.util.Log;

/**
 * Fall detection fed by the orientation listener instead of the raw accelerometer. It keeps the
 * latest device orientation in degrees (0-359, as OrientationEventListener reports it) and logs
 * each change.
 */
public class FallDetectionManager2
{
    private static final String TAG = FallDetectionManager2.class.getSimpleName();
    /**
     * -1 until the first reading arrives.
     */
    private static volatile int orientation = -1;

    /**
     * The listener already drops ORIENTATION_UNKNOWN (-1), so every value here is a real angle.
     */
    public static void setOrientation(int orientation)
    {
        if (FallDetectionManager2.orientation != orientation)
        {
            Log.i(TAG, "setOrientation:" + FallDetectionManager2.orientation + "->" + orientation);
            FallDetectionManager2.orientation = orientation;
        }
    }
}
