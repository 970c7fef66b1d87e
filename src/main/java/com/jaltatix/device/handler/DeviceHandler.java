/*
 * Base for per-device hardware handlers: subclasses override onReceive and handleKey to turn
 * broadcasts and key events into PocService calls, and override the red, green and blue LED and
 * warning-light hooks, which here return false. On top of those hooks it builds shared behaviour:
 * a Timer that blinks one LED colour with set on and off tick counts, a Timer that alternates red
 * and blue warning lights every 300 ms, and updateLed, which picks the LED pattern from the
 * service's talk and recording state. setLed stops any blinking before setting a steady colour,
 * while the blink task calls realSetLed so it does not cancel itself.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备处理
 */
public abstract class DeviceHandler
{
    private final static String TAG = DeviceHandler.class.getSimpleName();

    /**
     * LED TIMER
     *
     */
    private Timer ledTimer;
    /**
     * Parameters of the running blink, compared on each startLedTimer call to decide whether the
     * Timer must be rebuilt.
     */
    private int currentLedTimerColor;
    private int currentLedOn;
    private int currentLedOff;
    private int currentLedTimerDelay;
    /**
     * Tick counters for the current dark and lit phases of the blink.
     */
    private int offLedTime;
    private int onLedTime;
    /**
     * Blink phase: -1 before the first tick, 1 while lit, 0 while dark; -1 is handled like lit, so
     * the first tick turns the LED on.
     */
    private int ledTimerFlag = -1;

    /**
     * 红外线灯光闪烁
     */
    protected Timer infraredLightTimer;

    /**
     * 警灯Timer
     */
    private Timer warningLightTimer;


    protected PocService service;

    public DeviceHandler(PocService service)
    {
        this.service = service;
    }

    /**
     * 当前按键是否为短按
     */
    protected boolean isShortPress = true;


    public boolean onReceive(String action, Context context, Intent intent)
    {
        return false;
    }

    /**
     * WIFI状态改变
     */
    public void notifyWifiStatusChanged(boolean isConnected)
    {

    }

    /**
     * 拍照后
     */
    public void onPictureTaken()
    {

    }

    /**
     * 选中组ID
     *
     * @param groupId
     */
    public void notifySelectGroupId(long groupId)
    {

    }

    /**
     * 选中用户ID
     * @param userId
     */
    public void notifySelectUserId(long userId)
    {

    }

    /**
     * 按键
     *
     * @param event
     */
    public boolean handleKey(KeyEvent event)
    {
        return false;
    }

    public boolean startLedTimer(int color)
    {
        // Blinks one tick lit, one tick dark at 1000 ms per tick, so one second on and one second
        // off.
        return startLedTimer(color, 1000, 1, 1);
    }


    public boolean startLedTimer(final int color, final int delay, final int on, final int off)
    {
        // The returned value is closeLed's result, taken before any new blink starts; a call with
        // the same parameters while a blink runs keeps that Timer and its phase.
        Log.i(TAG, "startLedTimer");

        // 关闭当前LED
        boolean isSuccess = closeLed();

        // 如果LED Timer参数改变,清除原Timer
        if (currentLedTimerColor != color
                || currentLedOn != on
                || currentLedOff != off
                || currentLedTimerDelay != delay)
        {
            // stopLedTimer also turns the LED off and resets the phase to -1, so the new pattern
            // starts lit from a fresh count.
            stopLedTimer();
        }

        if (ledTimer == null)
        {
            offLedTime = 0;
            onLedTime = 0;
            currentLedTimerColor = color;
            currentLedOn = on;
            currentLedOff = off;
            currentLedTimerDelay = delay;

            // Timer.schedule runs the first tick at once, then every delay ms; a delay of zero or
            // less throws IllegalArgumentException.
            ledTimer = new Timer();
            ledTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    Log.i(TAG, "startLedTimer:delay:" + delay + ",on:" + on + ",off:" + off + ",ledTimerFlag:" + ledTimerFlag);

                    Log.i(TAG, "startLedTimer:onLedTime:" + onLedTime);
                    Log.i(TAG, "startLedTimer:offLedTime:" + offLedTime);

                    // Example with on=2, off=1: the ticks give lit, lit, dark, lit, lit, dark,
                    // since each phase counts up to its limit, then flips and starts the other
                    // count at 1.
                    if (ledTimerFlag == 0)
                    {
                        // 继续灭
                        if (offLedTime < off)
                        {
                            realSetLed(0);
                            offLedTime = offLedTime + 1;
                            ledTimerFlag = 0;
                        }
                        // 转为亮
                        else
                        {
                            realSetLed(color);
                            ledTimerFlag = 1;
                            onLedTime = 1;
                            offLedTime = 0;
                        }
                    } else if (ledTimerFlag == 1 || ledTimerFlag == -1)
                    {
                        // 继续亮
                        if (onLedTime < on)
                        {
                            realSetLed(color);
                            onLedTime = onLedTime + 1;
                            ledTimerFlag = 1;
                        }
                        // 转为灭
                        else
                        {
                            realSetLed(0);
                            ledTimerFlag = 0;
                            onLedTime = 0;
                            offLedTime = 1;
                        }
                    }
                }
            }, 0, delay);
        }

        return isSuccess;
    }

    /**
     * 停止LED闪烁
     */
    public void stopLedTimer()
    {
        // Works with no Timer running: it still turns the LED off and clears the stored
        // parameters, so the next startLedTimer builds a new Timer.
        Log.i(TAG, "stopLedTimer");
        // 清除原Timer
        if (ledTimer != null)
        {
            ledTimer.cancel();
            ledTimer = null;
        }
        realSetLed(0);
        currentLedTimerColor = 0;
        currentLedOn = 0;
        currentLedOff = 0;
        currentLedTimerDelay = 0;
        ledTimerFlag = -1;
    }

    /**
     * 开启提醒灯闪烁
     */
    public void startWarningLightTimer()
    {
        Log.i(TAG, "startWarningLightTimer");
        if (warningLightTimer == null)
        {
            warningLightTimer = new Timer();
            warningLightTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // Each 300 ms tick is posted to the service's Handler so the light calls run
                    // on that Handler's thread rather than the Timer thread; a failing light call
                    // is logged instead of thrown there.
                    service.getHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Flips colour each tick: red lit turns to blue (state 3),
                                // otherwise red (state 2); with the base isRedWarningLightOn
                                // always false, it stays red.
                                if (isRedWarningLightOn())
                                {
                                    setWarningLight(3);
                                } else
                                {
                                    setWarningLight(2);
                                }
                            } catch (Exception e)
                            {
                                Log.e(
                                        TAG,
                                        "startWarningLightTimer:"
                                                + e.getMessage());
                            }

                        }
                    });

                }
            }, 0, 300);
        }
    }

    /**
     * 停止提醒灯闪烁
     */
    public void stopWarningLightTimer()
    {
        Log.i(TAG, "stopWarningLightTimer");
        if (warningLightTimer != null)
        {
            warningLightTimer.cancel();
            warningLightTimer = null;
        }
        setWarningLight(0);
    }

    /**
     * 警示灯
     *
     */
    private void setWarningLight(int state)
    {
        // Both lights go off first, so at most one is lit; states other than 2 and 3, such as 0,
        // leave both off.
        closeWarningLight();
        if (state == 2)
        {
            setRedWarningLight(1);
        } else if (state == 3)
        {
            setBlueWarningLight(1);
        }
    }

    /**
     * 关灯
     */
    public void closeWarningLight()
    {
        setRedWarningLight(0);
        setBlueWarningLight(0);
    }

    /**
     * 开灯或关灯
     */
    public void switchWarningLightTimer()
    {
        if (warningLightTimer == null)
        {
            startWarningLightTimer();
        } else
        {
            stopWarningLightTimer();
        }
    }

    /**
     * 设置LED
     *
     * @param state
     */
    public boolean setLed(int state)
    {
        Log.i(TAG, "setLed");
        // 如果开启了Led，停止Led闪烁
        stopLedTimer();
        // Stopping first keeps a running blink from overwriting the steady colour on its next
        // tick.
        return realSetLed(state);
    }


    /**
     * Maps state to colour: 1 green, 2 red, 3 blue, 4 yellow; any other value, including 0, leaves
     * all off and returns false. The blink task calls this directly, since setLed would cancel its
     * Timer.
     */
    public boolean realSetLed(int state)
    {
        closeLed();
        if (state == 2)
        {
            return setRedLed(1);
        } else if (state == 1)
        {
            return setGreenLed(1);
        } else if (state == 4)
        {
            return setYellowLed(1);
        } else if (state == 3)
        {
            return setBlueLed(1);
        }
        return false;
    }

    public boolean closeLed()
    {
        setBlueLed(0);
        setGreenLed(0);
        return setRedLed(0);
    }

    public boolean setYellowLed(int state)
    {
        // Yellow is green plus red; the && skips red when green reports false.
        return setGreenLed(1) && setRedLed(1);
    }


    /**
     * Hardware hooks return false here; device subclasses override the ones their hardware
     * supports.
     */
    public boolean setRedLed(int state)
    {
        return false;
    }

    public boolean setGreenLed(int state)
    {
        return false;
    }

    public boolean setBlueLed(int state)
    {
        return false;
    }

    public boolean setRedWarningLight(int state)
    {
        return false;
    }

    public boolean setBlueWarningLight(int state)
    {
        return false;
    }

    public int getDefaultRecordCameraId()
    {
        return -1;
    }

    public int getDefaultChatCameraId()
    {
        return -1;
    }

    public boolean setNightVision(int state)
    {
        return false;
    }

    public boolean setFlash(int state)
    {
        return false;
    }

    /**
     * 是否有红灯提醒
     */
    public boolean isRedWarningLightOn()
    {
        return false;
    }

    public int getRedCutOn()
    {
        return 0;
    }

    public int getRedCutOff()
    {
        return 0;
    }

    public boolean setLaser(int state)
    {
        return false;
    }

    public boolean installApk(String filePath)
    {
        return false;
    }

    public boolean setUsbStorageMode(int mode)
    {
        return false;
    }

    public boolean updateLed()
    {
        // Priority: a current speaker, self or other, gives steady green; otherwise video
        // recording blinks red, audio recording blinks yellow, and else the LED goes off. A
        // speaker id of 0 or less counts as no speaker.
        if (service.getSpeakerId() > 0
                && service.getSpeakerId() == service.GetId())
        {
            // 正在讲话
            Log.i(TAG, "updateLed:self talk");
            return setLed(1);
        } else if (service.getSpeakerId() > 0)
        {
            // 正在听人说话
            Log.i(TAG, "updateLed:other talk");
            return setLed(1);
        }
        // 正在录像
        else if (service.isRecordingVideo())
        {
            Log.i(TAG, "updateLed:video");
            return startLedTimer(2);
        }
        // 正在录音
        else if (service.isRecordingAudio())
        {
            Log.i(TAG, "updateLed:audio");
            return startLedTimer(4);
        }
        // 默认关灯
        else
        {
            return setLed(0);
        }
    }

    /**
     * Cancels the infrared Timer a subclass may have started; it returns true whether or not one
     * was running.
     */
    public boolean stopInfraredLightTimer()
    {
        Log.i(TAG, "stopInfraredLightTimer");
        if (infraredLightTimer != null)
        {
            infraredLightTimer.cancel();
            infraredLightTimer = null;
        }
        return true;
    }


    public boolean startInfraredLightTimer()
    {
        return false;
    }

}
