package com.jaltatix.manager.zfyadapter;

/**
 * Device keys an adapter maps to its key codes (getKeyCodeConfig).
 */
public enum KeyCodeNameEnum
{
    // 长按拍照键抬起
    LONG_PICTURE_END
}
