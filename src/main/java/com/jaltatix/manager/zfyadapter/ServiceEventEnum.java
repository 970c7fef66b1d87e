package com.jaltatix.manager.zfyadapter;

/**
 * What the service does for a device broadcast (getIntentConfig). NIGHT names the night-vision
 * nodes in getCommandConfig.
 */
public enum ServiceEventEnum
{
    // 对讲按下
    PTT_START,
    // 对讲抬起
    PTT_END,
    // 拍照
    PICTURE,
    // 打开/关闭夜视
    SWITCH_NIGHTVISION,
    // 夜视节点
    NIGHT,
    // 拾音
    AUDIO,
    // 标记重要视频
    MARK_IMPORTANT_VIDEO,
    SOS,
    // 视频录制开始
    VIDEO_RECORD_START,
    // 视频录制结束
    VIDEO_RECORD_END
}
