/*
 * Wraps the system Vibrator service to vibrate once for a given duration or to follow an off/on
 * timing pattern.
 */
package com.veltedex.syraren;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 振动器
 *
 */
public class VibratorHelper {

    /**
     * 振动一次(震动传入参数)
     *
     * @param millis 毫秒数
     */
    public static void Vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds and is passed through unchanged.
        vibrator.vibrate(millis);
    }

    /**
     * 按照指定模式震动
     *
     * @param pattern
     * 1.一个表示暂停时间(off)的时间长度，一个表示开启(on)持续的时间长度
     * 2.比如：new long[] { 1000, 1000, 1000, 5000 }，其中等待(off)了1000ms，开启震动1000ms，接着等待1000ms，震动5000ms
     * 其中0也被认为等待了0ms，一直到结束，振动才结束。
     * @param isRepeat
     * 是否重复震动(true重复，false不需要重复)
     */
    public static void Vibrate(Activity activity, long[] pattern,
                               boolean isRepeat) {
        Vibrator vibrator = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 restarts the pattern at its second entry, so the leading wait plays only
        // once; -1 plays the pattern a single time.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
