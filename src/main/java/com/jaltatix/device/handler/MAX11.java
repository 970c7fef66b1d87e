/*
 * Links this device's mode system to the PTT service. On the MAX11 model it registers listeners
 * with ModeManager. A mode change turns PTT on or off, and can log out, cancel a login, end a talk
 * or log back in. updateLed drives lights through the system BoZhouManager. The static helpers
 * read the mode, mic and horn use, notify pattern and TTS setting for other callers.
 */
package com.jaltatix.device.handler;

import android.bozhou.BoZhouManager;
import android.os.Build;

import com.peldazo.mode.ModeManager;
import com.peldazo.mode.ModeManager.Mode;
import com.peldazo.mode.config.GlobalConfig;
import com.jaltatix.MyApplication;
import com.jaltatix.PocService;
import com.jaltatix.util.Log;

public class MAX11 extends DeviceHandler {

    private ModeListener modeListener;
    private MicHornUseListener micHornUseListener;

    private static final String TAG=MAX11.class.getSimpleName();

    public MAX11(PocService service){
        super(service);
        init();
    }

    public void init()
    {
        // Listeners are registered only when the model string is exactly "MAX11". On other models,
        // init does nothing and PTT is left as it was.
        if(Build.MODEL.equals("MAX11"))
        {
            Log.i(TAG,"init");
            modeListener=new ModeListener();
            ModeManager.getInstance().registerListener(modeListener);
            micHornUseListener=new MicHornUseListener();
            ModeManager.getInstance().registerMicHornUseListener(micHornUseListener);
            // Syncs PTT with the mode already active at startup, because the listener reports only
            // later changes.
            setEnablePTT(getCurrentMode());
        }
    }

    public static Mode getCurrentMode()
    {
        Mode mode=ModeManager.getInstance().getCurrentMode();
        Log.i(TAG,"getCurrentMode:"+mode);
        return mode;
    }

    public static int getMicHornUse()
    {
        int micHornUse=ModeManager.getInstance().getMicHornUse();
        Log.i(TAG,"getMicHornUse:"+micHornUse);
        return micHornUse;
    }

    public static String getNotifyPattern() {
        String notifyPattern=GlobalConfig.getNotifyPattern(MyApplication.getContext());
        Log.i(TAG,"getNotifyPattern:"+notifyPattern);
        return notifyPattern;
    }

    public void setEnablePTT(Mode mode)
    {
        // PTT is enabled in the two public modes and in NONE. Every other mode disables it.
        if(mode==Mode.SINGLE_PUBLIC||mode==Mode.MULTI_PUBLIC||mode==Mode.NONE)
        {
            Log.i(TAG,"setEnablePTT:true");
            service.setEnablePTT(true);
        }
        else
        {
            Log.i(TAG,"setEnablePTT:false");
            service.setEnablePTT(false);
        }
    }

    /**
     * Uses the same model check as init, so it only removes listeners that init registered.
     */
    public void unRegister()
    {
        if(Build.MODEL.equals("MAX11"))
        {
            Log.i(TAG,"unRegister");
            ModeManager.getInstance().unRegisterListener(modeListener);
            ModeManager.getInstance().unRegisterMicHornUseListener(micHornUseListener);
        }
    }

    @Override
    public boolean updateLed() {

        BoZhouManager bzm=(BoZhouManager) service.getSystemService("peldazo");
        // All three lights are cleared first, so only the light chosen below stays on. When
        // offline, none is lit.
        bzm.turnOffLight(25);
        bzm.turnOffLight(27);
        bzm.turnOffLight(107);
        if(service.getSpeakerId()>0&&service.getSpeakerId()== service.GetId())
        {
            // Own speech lights light 25 only in public modes or NONE; in other modes no light is
            // set.
            if(getCurrentMode()==Mode.SINGLE_PUBLIC||getCurrentMode()==Mode.MULTI_PUBLIC||getCurrentMode()==Mode.NONE)
                bzm.setLightColor(25, 0xffff0000);
        }
        else if(service.getSpeakerId()>0)
        {
            // Another speaker lights light 25 in public modes or NONE, and light 27 otherwise.
            if(getCurrentMode()==Mode.SINGLE_PUBLIC||getCurrentMode()==Mode.MULTI_PUBLIC||getCurrentMode()==Mode.NONE)
                bzm.setLightColor(25, 0xff0000ff);
            else
                bzm.setLightColor(27, 0xff0000ff);
        }
        else if(service.isOnLine())
        {
            bzm.setLightFlashing(107,0xff0000ff,500,6500);
        }
        return true;
    }

    class ModeListener implements ModeManager.ModeListener
    {
        @Override
        public void onModeChanged(Mode mode)
        {
            Log.i(TAG,"onModeChanged:"+mode);
            // PTT follows the new mode before any login action runs.
            setEnablePTT(mode);
            
            if(mode==Mode.SINGLE_PRIVATE)
            {
                // State 2 leads to a logout; any other state cancels a login in progress. The main
                // view is used when present, and the service directly otherwise.
                if(service.GetCurrentState()==2)
                {
                    if( service.getMainView()!=null)
                        service.getMainView().logout(null);
                    else
                        service.LogOut();
                }
                else
                {
                    if( service.getMainView()!=null)
                        service.getMainView().CancelLogin();
                    else
                        service.CancelLogin();
                }
            }
            else if(mode==Mode.MULTI_PRIVATE)
            {
                // MULTI_PRIVATE ends any talk in progress but keeps the session, because the block
                // below logs in again if offline.
                service.OnEndPtt();
                service.showSpeakerView(null);
            }

            // Every mode except SINGLE_PRIVATE logs back in when offline, so leaving
            // SINGLE_PRIVATE restores the connection.
            if(mode==Mode.SINGLE_PUBLIC||mode==Mode.MULTI_PUBLIC||mode==Mode.MULTI_PRIVATE||mode==Mode.NONE)
            {
                if(!service.isOnLine())
                {
                    if( service.getMainView()!=null)
                        service.getMainView().OnLogin();
                    else
                        service.OnLogin();
                }
            }
        }
    }

    class MicHornUseListener implements ModeManager.MicHornUseListener
    {
        @Override
        public void onMicHornUseChanged(int micHornUse)
        {
            // Changes are only logged.
            Log.i(TAG,"onMicHornUseChanged:"+micHornUse);
        }
    }
    
    public static void setMicHornUse(int micHornUse)
    {
        ModeManager.getInstance().setMicHornUse(micHornUse);
    }

    public static boolean isTTSEnable() {
        boolean isTTSOn=GlobalConfig.isTTSOn(MyApplication.getContext());
        Log.i(TAG,"isTTSEnable:"+isTTSOn);
        return isTTSOn;
    }

}
