/*
 * Pairs the AECM output buffer and the NS output buffer from one processing pass. The setters keep
 * the arrays they are passed, not copies.
 */
package com.jaltatix.entity;

public class WebRtcProcessResult {
	private byte[] aecmData;
	private byte[] nsData;


	public byte[] getAecmData() {
		return aecmData;
	}

	public void setAecmData(byte[] aecmOutBuf) {
		this.aecmData = aecmOutBuf;
	}

	public byte[] getNsData() {
		return nsData;
	}

	public void setNsData(byte[] nsOutBuf) {
		this.nsData = nsOutBuf;
	}

}
