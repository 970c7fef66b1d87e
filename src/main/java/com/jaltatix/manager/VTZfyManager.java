/*
 * Adapts the shared zfy adapter to one device family. It supplies the maps that tie system events
 * to LED states, a key code, broadcast actions and a night command node, and it drives sysfs nodes
 * directly for the LEDs and for night vision. A single instance, built through getInstance, keeps
 * the PocService from its first call. Night vision follows the IR enable node through a 500 ms
 * loop on the service handler, which dealNight starts and removeLightCallBack stops. setLed,
 * startLedTimer, stopLedTimer and the blink task all write the LEDs under the instance lock, so a
 * steady colour and a blink never interleave their writes.
 */
package com.jaltatix.manager;

import android.util.Log;

import com.jaltatix.PocService;
import com.jaltatix.manager.zfyadapter.AbstractZfyAdapter;
import com.jaltatix.manager.zfyadapter.KeyCodeNameEnum;
import com.jaltatix.manager.zfyadapter.ServiceEventEnum;
import com.jaltatix.manager.zfyadapter.State;
import com.jaltatix.manager.zfyadapter.StateEnum;
import com.jaltatix.manager.zfyadapter.ZfyActiveSystemEventEnum;
import com.jaltatix.util.AndroidUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <b> VT统一manager</b>
 */
public class VTZfyManager extends AbstractZfyAdapter {

    private static VTZfyManager instance;
    private static final String TAG = VTZfyManager.class.getSimpleName();
    public static final String PROPERTY_KEY_WATER_MARK = "persist.watermark.enable";
    /**
     * Holds the pending poll task so removeCallbacks can find it. The loop and dealNight replace
     * it with a new instance each time they post.
     */
    private LightNightCallBack lightNightCallBack;
    public static final String BASE_NODE_PATH_LED = "/sys/devices/platform/soc/soc:leds/leds/";
    public static final String NODE_PATH_IR_LED = "sys/devices/platform/soc/soc:xyc_lightsensor/ir_threshold";
    public static final String NODE_PATH_I_RED = BASE_NODE_PATH_LED + "i-red/brightness";
    public static final String NODE_PATH_I_GREEN = BASE_NODE_PATH_LED + "i-green/brightness";
    public static final String NODE_PATH_IR_LED_ON = "sys/devices/platform/soc/soc:xyc_lightsensor/ir_enable";
    /**
     * ledTimerColor is the colour code being blinked: 1 is green, 2 is red, 4 is both and 0 is
     * none. ledTimerFlag is the blink phase: 0 means the next tick lights the LEDs, and 1 means
     * the next tick leaves them dark.
     */
    private int ledTimerFlag, ledTimerColor;
    private static final int KEY_CODE_PICTURE = 212;
    private Timer ledTimer;
    /**保存原有夜视状态 */
    private State currentStateNight;

    /**
     * <b>功能描述：</b>VT状态枚举
     */
    private enum VtStateEnum implements State {
        // 绿灯亮
        GREEN_ON(1),
        // 红灯亮
        RED_ON(1),
        // 灯都不亮
        ALL_OFF(0);
        /**
         * GREEN_ON and RED_ON share the value 1, so code that must tell them apart, such as led,
         * compares names rather than getState values.
         */
        private int state;

        @Override
        public int getState() {
            return state;
        }

        VtStateEnum(int state) {
            this.state = state;
        }
    }

    /**
     * Polls the IR enable node once and reposts itself 500 ms later. The loop keeps running until
     * removeLightCallBack or dealNight removes the pending instance.
     */
    class LightNightCallBack implements Runnable {
        @Override
        public void run() {
            // A reading of 1 turns night vision on and 0 turns it off; any other value leaves the
            // current setting alone. Integer.parseInt throws on non-numeric text, and the repost
            // below is then never reached.
            int ir_enable = getSensorValue();
            Log.i(TAG, ir_enable + "");
            if (ir_enable == 1) {
                pocService.getDeviceManager().setNightVision(true);
            } else if (ir_enable == 0) {
                pocService.getDeviceManager().setNightVision(false);
            }
            // Removes whatever instance the field still points at before replacing it, so only one
            // poll stays queued.
            removeLightCallBack();
            lightNightCallBack = new LightNightCallBack();
            pocService.getHandler().postDelayed(lightNightCallBack, 500L);
        }
    }

    protected VTZfyManager(PocService pocService) {
        // Writes 0 to the watermark property during construction, which through getInstance
        // happens once per process.
        super(pocService);
        // 关闭水印
        AndroidUtil.setSystemProperty(PROPERTY_KEY_WATER_MARK, "0");
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their argument.
     */
    public static VTZfyManager getInstance(PocService pocService) {
        if (instance == null) {
            instance = new VTZfyManager(pocService);
        }
        return instance;
    }

    @Override
    public void led(State state, List<String> nodePathList) {
        // The cast requires a VtStateEnum, and any other State throws ClassCastException. The
        // nodePathList argument is not used, because the nodes come from the state: RED_ON sends
        // only the red node, while ALL_OFF sends both.
        VtStateEnum vtStateEnum = (VtStateEnum) state;
        if (vtStateEnum.name().equals(VtStateEnum.GREEN_ON.name())) {
            doneCommand(vtStateEnum, Arrays.asList(NODE_PATH_I_GREEN));
        } else if (vtStateEnum.name().equals(VtStateEnum.RED_ON.name())) {
            doneCommand(vtStateEnum, Arrays.asList(NODE_PATH_I_RED));
        } else {
            doneCommand(vtStateEnum, Arrays.asList(NODE_PATH_I_RED, NODE_PATH_I_GREEN));
        }
    }


    @Override
    public void night(State state, List<String> nodePathList) {
        Log.i(TAG, "night :" + state.getState());
        // 根据原来状态取反
        if (currentStateNight == null) {
            currentStateNight = state;
        } else {
            // After the first call the argument is ignored and the stored state flips. A stored
            // value equal to ALL_OFF's 0 becomes StateEnum.ON, and any other value becomes
            // StateEnum.OFF.
            currentStateNight = currentStateNight.getState() == VtStateEnum.ALL_OFF.getState() ? StateEnum.ON : StateEnum.OFF;
        }
        Log.i(TAG, "current night" + currentStateNight.getState());
        // The base class applies the toggled state, not the one the caller passed in.
        super.night(currentStateNight, nodePathList);
    }

    @Override
    public Map<Integer, State> getStateConfig() {
        Map<Integer, State> configMap = new HashMap<>(16);
        // Keys are the getState values of the talk events, so the base class can look up the LED
        // state for the current talk mode.
        configMap.put(ZfyActiveSystemEventEnum.OTHER_TALK.getState(), VtStateEnum.GREEN_ON);
        configMap.put(ZfyActiveSystemEventEnum.SELF_TALK.getState(), VtStateEnum.RED_ON);
        configMap.put(ZfyActiveSystemEventEnum.NO_TALK.getState(), VtStateEnum.ALL_OFF);
        // 增加常用状态
        configMap.putAll(this.getCommonStateConfig());
        return configMap;
    }

    @Override
    public Map<KeyCodeNameEnum, Integer> getKeyCodeConfig() {
        // Only one key code is mapped: 212 is the value handed to the base class for
        // LONG_PICTURE_END.
        Map<KeyCodeNameEnum, Integer> configMap = new HashMap<>(16);
        // 图片
        configMap.put(KeyCodeNameEnum.LONG_PICTURE_END, KEY_CODE_PICTURE);
        return configMap;
    }

    @Override
    public Map<String, ServiceEventEnum> getIntentConfig() {
        Map<String, ServiceEventEnum> configMap = new HashMap<>(16);
        // 对讲按下
        configMap.put("android.intent.action.PTT_DOWN", ServiceEventEnum.PTT_START);
        // 对讲抬起
        configMap.put("android.intent.action.PTT_UP", ServiceEventEnum.PTT_END);
        // 拍照
        configMap.put("android.intent.poc.action.camera.snapshot", ServiceEventEnum.PICTURE);
        // 打开/关闭夜视
        configMap.put("android.intent.action.OPEN_IR_LED", ServiceEventEnum.SWITCH_NIGHTVISION);
        // 拾音
        configMap.put("android.intent.action.voice.record", ServiceEventEnum.AUDIO);
        // 标记重要视频
        configMap.put("android.intent.action.IMPORTANT_VIDEO_MARK", ServiceEventEnum.MARK_IMPORTANT_VIDEO);
        // sos
        configMap.put("android.intent.poc.action.sos", ServiceEventEnum.SOS);
        // 视频录制开始
        configMap.put("android.intent.poc.action.videorecord.start", ServiceEventEnum.VIDEO_RECORD_START);
        // 视频录制结束
        configMap.put("android.intent.poc.action.videorecord.stop", ServiceEventEnum.VIDEO_RECORD_END);
        return configMap;
    }

    @Override
    public Map<String, List<String>> getCommandConfig() {
        Map<String, List<String>> configMap = new HashMap<>(16);
        // Gives the base class the ir-cut node to write for the NIGHT event, keyed by the enum
        // name.
        configMap.put(ServiceEventEnum.NIGHT.name(), Arrays.asList("sys/devices/platform/soc/soc:qcom,ir-cut/ircut"));
        return configMap;
    }

    public void dealNight() {
        // Removing before posting stops a second loop from starting when dealNight is called while
        // one is already queued. The new instance runs at once rather than after 500 ms.
        pocService.getHandler().removeCallbacks(lightNightCallBack);
        lightNightCallBack = new LightNightCallBack();
        pocService.getHandler().post(lightNightCallBack);
    }

    /**
     * Removes only the instance the field holds. The loop keeps that field current, so this stops
     * the poll.
     */
    public void removeLightCallBack() {
        pocService.getHandler().removeCallbacks(lightNightCallBack);
    }

    /**
     * 读取红外使能节点的值
     * @return int
     */
    public int getSensorValue() {
        return Integer.parseInt(AndroidUtil.readFromDevice(NODE_PATH_IR_LED_ON));
    }

    public synchronized void setLed(int ledColor) {
        Log.i(TAG, "setLed");
        // Stopping the blink first keeps a later tick from overwriting the steady colour.
        stopLedTimer();
        // Both LEDs are cleared first, so a code other than 1, 2 or 4, such as 0, leaves both off.
        AndroidUtil.writeToDevice(0, NODE_PATH_I_GREEN);
        AndroidUtil.writeToDevice(0, NODE_PATH_I_RED);
        if (ledColor == 2) {
            //灯亮
            AndroidUtil.writeToDevice(1, NODE_PATH_I_RED);
        } else if (ledColor == 1) {
            //灯亮
            AndroidUtil.writeToDevice(1, NODE_PATH_I_GREEN);
        } else if (ledColor == 4) {
            //灯亮
            AndroidUtil.writeToDevice(1, NODE_PATH_I_RED);
            AndroidUtil.writeToDevice(1, NODE_PATH_I_GREEN);
        }
    }

    public synchronized void startLedTimer(int ledColor) {
        Log.i(TAG, "startLedTimer");
        // A different colour restarts the blink. The same colour while a blink is running changes
        // nothing, so the current phase is kept.
        if (ledTimer != null && ledTimerColor != ledColor) {
            //闪烁的状态，就不重复执行了，退出这个重来
            stopLedTimer();
        }
        if (ledTimer == null) {
            ledTimerColor = ledColor;
            // The local copy lets each tick check that it still belongs to the current timer.
            final Timer timer = new Timer();
            ledTimer = timer;
            ledTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Takes the same lock as stopLedTimer, so a tick never writes after stop has
                    // cleared the field.
                    synchronized (VTZfyManager.this) {
                        // A tick already due when this timer was stopped leaves the LEDs as set.
                        if (ledTimer != timer) {
                            return;
                        }
                        AndroidUtil.writeToDevice(0, NODE_PATH_I_RED);
                        AndroidUtil.writeToDevice(0, NODE_PATH_I_GREEN);
                        // Ticks alternate. At 0 ms the colour lights, at 1000 ms both stay dark,
                        // and at 2000 ms it lights again, giving one second on and one second off.
                        if (ledTimerFlag == 0) {
                            ledTimerFlag = 1;
                            if (ledTimerColor == 2) {
                                //灯亮
                                AndroidUtil.writeToDevice(1, NODE_PATH_I_RED);
                            } else if (ledTimerColor == 1) {
                                //灯亮
                                AndroidUtil.writeToDevice(1, NODE_PATH_I_GREEN);
                            } else if (ledTimerColor == 4) {
                                //灯亮
                                AndroidUtil.writeToDevice(1, NODE_PATH_I_RED);
                                AndroidUtil.writeToDevice(1, NODE_PATH_I_GREEN);
                            }
                        } else {
                            ledTimerFlag = 0;
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    public synchronized void stopLedTimer() {
        Log.i(TAG, "stopLedTimer");
        if (ledTimer != null) {
            // cancel stops future ticks, and nulling the field lets startLedTimer create a new
            // timer.
            ledTimer.cancel();
            ledTimer = null;
        }
        // The LEDs are left as the last tick wrote them. Resetting the flag makes the next blink
        // start in its lit phase.
        ledTimerColor = 0;
        ledTimerFlag = 0;
    }
}
