package com.veltedex.syraren;

/**
 * HD201 返回GPS信息接口
 *
 */
public interface GpsInterface {
	/**
	 * 返回回调
	 * @param timestamp
	 * @param nmea
	 */
	void getGpsMessage(long timestamp, String nmea);
}
