/*
 * Device handler for a model whose LEDs are driven through the VTZfyManager singleton. updateLed
 * picks one state from talk and recording in priority order, and the chat camera defaults to the
 * second back camera.
 */
package com.jaltatix.device.handler;

import com.jaltatix.PocService;
import com.jaltatix.manager.VTZfyManager;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;

public class ZfyVT980 extends DeviceHandler {
    private static final String TAG = ZfyVT980.class.getSimpleName();

    public ZfyVT980(PocService service) {
        super(service);
    }

    @Override
    public boolean updateLed() {
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            Log.i(TAG, "updateLed:self talk");
            VTZfyManager.getInstance(service).setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            VTZfyManager.getInstance(service).setLed(1);
        } else if (service.getMainView() != null && service.getMainView().getMediaMuxerManager().isSaving()) {
            Log.i(TAG, "updateLed:video");
            VTZfyManager.getInstance(service).startLedTimer(2);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            VTZfyManager.getInstance(service).startLedTimer(4);
        } else {
            VTZfyManager.getInstance(service).setLed(0);
        }
        return true;
    }

    @Override
    public int getDefaultChatCameraId() {
        return CameraUtil.getSecondBackCameraId();
    }
}
