package com.veltedex.syraren;

/**
 * HD201 硬件操作接口
 *
 */
public interface LightInterface {
    /**
     * 获取电量
     */
    int getVoltage();

    /**
     * 激光灯 type=0;关闭,type=1开启
     */
    void setlaserLight(int type);

    /**
     * 红外灯 type=0;关闭,其他值直接写入
     */
    void setinfraredLight(int type);

    /**
     * 指示灯 type=0;全部关闭,11:红色,12:绿色,21:蓝色,31:红色2,32:绿色2和黄色,33:黄色
     */
    void setIndicatorLight(int type);

    /**
     * IRCUT type=0;关闭,type=1开启
     */
    void setIrcut(int type);

    /**
     * 散射灯 type=0;关闭,type=1开启
     */
    void setflash(int type);

    /**
     * 震动 time：震动时长
     */
    void setVibrate(long time);

    /**
     * 改变USB状态 type=0;充电,type=1传输
     */
    void changeUsbMode(int type);

    /**
     * 写入设备ID
     */
    void writeDeviceId(String deviceId);

    /**
     * 读取设备ID
     */
    void readDeviceId(int numb);

    /**
     * 设置水印
     */
    void setWaterMark(String waterMark, String needReset);
}
