/*
 * Both values stay Strings exactly as setDatas parsed them, remain included.
 */
package com.fenravo.ch4.model;

/**
 * 直播觀看檢查
 */
public class PlayCheckObject extends BaseObject {
	public String remain = "";	// 剩餘分鐘
	public String url = "";	// 播放網址

	public String getRemain() {
		return remain;
	}
	public String getUrl() {
		return url;
	}
}
