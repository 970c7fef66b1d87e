/*
 * Stand-in for the device firmware's mode service SDK (a plain stand-in that lets the app run
 * without the device; not the vendor's code). It keeps the current mode and the mic/horn use and
 * tells the registered listeners when either changes. On the device the mode comes from the mode
 * switch; here setCurrentMode plays that switch.
 */
package com.peldazo.mode;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModeManager
{
    public enum Mode
    {
        NONE, SINGLE_PUBLIC, SINGLE_PRIVATE, MULTI_PUBLIC, MULTI_PRIVATE
    }

    public interface ModeListener
    {
        void onModeChanged(Mode mode);
    }

    public interface MicHornUseListener
    {
        void onMicHornUseChanged(int micHornUse);
    }

    private static ModeManager instance;

    private final List<ModeListener> modeListeners = new CopyOnWriteArrayList<>();
    private final List<MicHornUseListener> micHornUseListeners = new CopyOnWriteArrayList<>();
    private volatile Mode currentMode = Mode.NONE;
    private volatile int micHornUse;

    public static synchronized ModeManager getInstance()
    {
        if (instance == null)
        {
            instance = new ModeManager();
        }
        return instance;
    }

    /** The stand-in keeps its state in memory, so there is no device service to connect to. */
    public void init(Context context)
    {
    }

    public Mode getCurrentMode()
    {
        return currentMode;
    }

    /** Stand-in for the device's mode switch: sets the mode and tells the listeners when it changed. */
    public void setCurrentMode(Mode mode)
    {
        if (mode == currentMode)
        {
            return;
        }
        currentMode = mode;
        for (ModeListener listener : modeListeners)
        {
            listener.onModeChanged(mode);
        }
    }

    public int getMicHornUse()
    {
        return micHornUse;
    }

    public void setMicHornUse(int micHornUse)
    {
        if (micHornUse == this.micHornUse)
        {
            return;
        }
        this.micHornUse = micHornUse;
        for (MicHornUseListener listener : micHornUseListeners)
        {
            listener.onMicHornUseChanged(micHornUse);
        }
    }

    public void registerListener(ModeListener listener)
    {
        modeListeners.add(listener);
    }

    public void unRegisterListener(ModeListener listener)
    {
        modeListeners.remove(listener);
    }

    public void registerMicHornUseListener(MicHornUseListener listener)
    {
        micHornUseListeners.add(listener);
    }

    public void unRegisterMicHornUseListener(MicHornUseListener listener)
    {
        micHornUseListeners.remove(listener);
    }
}
